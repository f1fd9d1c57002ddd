/*
 * Writes request, response and failure lines to a LogSink as each call passes through intercept.
 * Each of the three has its own switch, and a LogLevel is handed to the formatter.
 * LogStrategyBuilder reads these switches from JSON and build2 copies them into a new strategy.
 * apply adds the event listener factory to the client only when reporting is on. The level, sink,
 * formatter and factory can be replaced after construction through setters.
 */
package com.hihonor.hm.networkkit.strategies;

import java.io.IOException;
import java.util.Locale;

import androidx.appcompat.view.menu.a_2;
import androidx.constraintlayout.motion.widget.d_2;

import app.network2.HttpLogFormatter;
import app.network2.HttpLogInterceptor;
import app.network2.LogSink;
import app.network2.NetworkEventListenerBase;
import app.network2.NetworkLogEventListener;
import app.report2.NetworkUtils;

import base.BaseInterceptor;
import errors.HttpStatusException;
import configurer.BuilderConfigurer;
import logging.Logger2;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * DefaultLogStrategy
 *
 * 一个默认的LogStrategy实现，支持将请求信息和响应信息打印到Log中，支持自定义log输出函数networkLogger
 */
public class LogStrategy extends BaseInterceptor implements BuilderConfigurer {
    private final static String TAG = "DefaultLogStrategy";
    private volatile LogLevel logLevel;
    private volatile boolean requestEnabled;
    private volatile boolean responseEnabled;
    private volatile boolean errorEnabled;
    private LogSink networkLogger;
    private HttpLogInterceptor networkLogFormatter;
    private NetworkEventListenerBase.NetworkEventListenerFactory eventListenerFactory;
    private volatile boolean reportEnabled;


    /**
     * Copies every builder field, so later changes to the builder do not reach a strategy already
     * built.
     */
    private LogStrategy(LogStrategyBuilder builder) {
        this.logLevel = builder.logLevel;
        this.requestEnabled = builder.requestEnabled;
        this.responseEnabled = builder.responseEnabled;
        this.errorEnabled = builder.errorEnabled;
        this.networkLogger = builder.networkLogger;
        this.networkLogFormatter = builder.networkLogFormatter;
        this.eventListenerFactory = builder.eventListenerFactory;
        this.reportEnabled = builder.reportEnabled;
    }

    public static class LogStrategyBuilder {
        /**
         * Defaults are level NONE with every switch off, so a builder made from a null config logs
         * nothing.
         */
        private LogLevel logLevel = LogLevel.NONE;
        private LogSink networkLogger = new NetworkUtils();
        private HttpLogFormatter networkLogFormatter = new HttpLogFormatter();
        private NetworkLogEventListener.ToggleableEventListenerFactory eventListenerFactory = new NetworkLogEventListener.ToggleableEventListenerFactory();
        private boolean requestEnabled;
        private boolean responseEnabled;
        private boolean errorEnabled;
        private boolean reportEnabled;

        /**
         * 禁用请求日志记录
         */
        public final void disableRequestLogging() {
            requestEnabled = false;
        }

        /**
         * 禁用响应日志打印
         */
        public final void disableResponseLogging() {
            responseEnabled = false;
        }

        /**
         * 启用错误日志打印
         */
        public final void enableErrorLogging() {
            errorEnabled = true;
        }

        /**
         * 设置日志打印级别
         */
        public final void setLevel2(LogLevel level) {
            this.logLevel = level;
        }

        /**
         * 设置自定义日志打印输出函数
         */
        public final void setNetworkLogger2(a_2 logger) {
            this.networkLogger = logger;
        }

        /**
         * The level is matched after uppercasing with Locale.ENGLISH, so "body" gives BODY and
         * unknown text such as "FULL" gives NONE. Each switch defaults to false when its key is
         * absent.
         */
        public LogStrategyBuilder(JSONObject config) {
            if (config != null) {
                String level = config.optString("level", "NONE").toUpperCase(Locale.ENGLISH);
                switch (level) {
                    case "BASIC":
                        logLevel = LogLevel.BASIC;
                        break;
                    case "HEADERS":
                        logLevel = LogLevel.HEADERS;
                        break;
                    case "BODY":
                        logLevel = LogLevel.BODY;
                        break;
                    case "NONE":
                    default:
                        logLevel = LogLevel.NONE;
                        break;
                }
                this.requestEnabled = config.optBoolean("requestEnabled", false);
                this.responseEnabled = config.optBoolean("responseEnabled", false);
                this.errorEnabled = config.optBoolean("errorEnabled", false);

                this.reportEnabled = config.optBoolean("reportEnabled", false);
            }
        }

        /**
         * Pushes reportEnabled into the event listener factory before building, so the factory's
         * enabled state matches the flag that apply checks.
         */
        public final LogStrategy build2() {
            if (eventListenerFactory != null) {
                eventListenerFactory.setEnabled(reportEnabled);
            }
            return new LogStrategy(this);
        }
    }

    /**
     * 日志打印级别定义
     */
    public static enum LogLevel {
        /**
         * 关闭
         */
        NONE,
        /**
         * 基本信息
         */
        BASIC,
        /**
         * 头部信息
         */
        HEADERS,
        /**
         * 数据
         */
        BODY
    }

    @Override
    public void apply(OkHttpClient.Builder builder) {
        // When reporting is off, the builder's existing event listener factory is left untouched.
        if (reportEnabled) {
            builder.eventListenerFactory(eventListenerFactory);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain, Request request) {
        try {
            Logger2.info(TAG, "[responseInterceptor] start interceptor");
            // The request line is written before the call proceeds, so it appears even when the
            // call then fails.
            if (requestEnabled) {
                // Any HttpLogInterceptor passed to setNetworkLogFormatter formats the log lines.
                networkLogger.log(networkLogFormatter.formatRequest(logLevel, request));
            }
            try {
                Response response = chain.proceed(request);
                if (responseEnabled) {
                    networkLogger.log(networkLogFormatter.formatResponse(logLevel, response));
                }
                Logger2.info(TAG, "[responseInterceptor] end interceptor");
                return response;
            } catch (IOException e) {
                // An HttpStatusException is logged as "--> Failure: [code] message". Any other
                // exception is passed with the prefix builder to d_2.c, and the returned text is
                // logged.
                if (errorEnabled) {
                    StringBuilder failure = new StringBuilder("--> Failure: ");
                    String failureLog;
                    if (e instanceof HttpStatusException) {
                        HttpStatusException statusException = (HttpStatusException) e;
                        failureLog = failure.append('[').append(statusException.getCode()).append("] ")
                                .append(statusException.getMessage()).toString();
                    } else {
                        failureLog = d_2.c(e, failure);
                    }
                    networkLogger.log(failureLog);
                }
                // The warning and rethrow happen whether or not error logging is on, so callers
                // still receive the original exception.
                Logger2.warn(TAG, "[responseInterceptor] catch exception=" + e.getMessage());
                throw e;
            }
        } catch (IOException e) {
            // 方法签名未声明IOException，原样抛出
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getName() {
        return "logger";
    }

    /**
     * A factory replaced here only takes effect through a later apply with reporting on, and
     * setEnabled is not called on it.
     */
    public void setLogEventListenerFactory(NetworkEventListenerBase.NetworkEventListenerFactory eventListenerFactory) {
        this.eventListenerFactory = eventListenerFactory;
    }

    public void setLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setNetworkLogger(LogSink networkLogger) {
        this.networkLogger = networkLogger;
    }

    public void setNetworkLogFormatter(HttpLogInterceptor networkLogFormatter) {
        this.networkLogFormatter = networkLogFormatter;
    }

    /**
     * Rethrows any Throwable undeclared through an unchecked cast. T is inferred as
     * RuntimeException at the call site, which lets intercept throw IOException without declaring
     * it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
