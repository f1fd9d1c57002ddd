/*
 * Retries an OkHttp call through the interceptor chain when an error response, an exception or a
 * successful plain-text body maps to a retry mode, sleeping between attempts for a delay derived
 * from that mode. intercept drives the loop: each attempt calls chain.proceed, then shouldRetry
 * (directly or through shouldRetryBody) looks the outcome up in the status-code and exception
 * tables. shouldRetry writes retryMode, retryAfter and maxAttempts into instance fields that
 * computeDelay and the loop bound read afterwards, so the limit can change while the loop runs.
 * Each retry is reported as an event, and retryCount reaches ReportManager through a provider
 * registered in the constructor.
 */
package com.hihonor.hm.networkkit.strategies;

import app.calendar.support.AppHelper;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.grs.config.RetryConfig;

import interceptor.BaseInterceptor;

import com.hihonor.hm.common.report.BaseEvent;

import errors.CodedMessage;

import report.ReportManager;

import log.Logger2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;

import org.json.JSONObject;

/**
 * 响应失败重试策略
 */
public class RetryStrategy extends BaseInterceptor {

    /**
     * retry modes
     */
    public enum RetryMode {

        /**
         * 固定延迟间隔时间
         */
        FIXED,

        /**
         * 递增延迟间隔时间
         */
        INC,

        /**
         * 指数级增长间隔时间
         */
        EXP,

        /**
         * 立即无延迟重试
         */
        IMM,

        /**
         * 随机数防雪崩
         */
        RAND,

        /**
         * 无需重试，行为忽略
         */
        IGNORE,

        /**
         * 限流场景，结合 Retry-After 控制
         */
        LIMITING
    }

    /**
     * 日志标签
     */
    private static final String TAG = "RetryStrategy";

    // 上下文
    private Context context;

    /**
     * 重试模式
     */
    private RetryMode retryMode = RetryMode.EXP;

    /**
     * 基础重试间隔时间
     */
    private long baseDelayMs = 100;

    /**
     * 递增间隔时间
     */
    private long incrementDelayMs = 50;

    /**
     * limit retry max count
     */
    private int defaultMaxAttempts = 3;

    /**
     * 当前最大重试次数
     */
    private int maxAttempts = defaultMaxAttempts;

    // Retry-After 响应头的值
    private String retryAfter;

    /**
     * 降级为 HTTP 的重试序号，-1 表示不启用
     */
    private int httpFallbackAttempt = -1;

    /**
     * 状态码特殊重试HashMap
     */
    private HashMap<Integer, RetryMode> statusCodeModes = new HashMap<>();

    /**
     * 异常特殊重试HashMap
     */
    private HashMap<Class<? extends Throwable>, RetryMode> exceptionModes = new HashMap<>();

    // 重试次数标记
    private int retryCount = 0;

    /**
     * retry config
     *
     * @param context 上下文对象
     */
    public RetryStrategy(Context context) {
        // Delegates with a null config, which the main constructor replaces with a default
        // RetryConfig.
        this(context, null);
    }

    /**
     * 构造重试策略
     *
     * @param context 上下文对象
     * @param config  重试策略实体类
     */
    public RetryStrategy(Context context, RetryConfig config) {
        // The context is kept only for collecting device info when a retry event is reported.
        this.context = context;
        if (config == null) {
            config = new RetryConfig();
        }
        // 异常处理策略
        exceptionModes.put(IOException.class, RetryMode.EXP);
        // Lookup in shouldRetry tries the exact class first and then walks superclasses, so these
        // entries decide the mode for unlisted subclasses too; any other IOException subclass
        // falls back to the IOException entry and gets EXP.
        exceptionModes.put(TimeoutException.class, RetryMode.EXP);
        // Listed explicitly so it resolves to EXP before the hierarchy walk could reach its
        // superclass InterruptedIOException, which maps to IGNORE.
        exceptionModes.put(SocketTimeoutException.class, RetryMode.EXP);
        exceptionModes.put(SQLException.class, RetryMode.EXP);
        // NoRouteToHostException is an IOException subclass, so this entry overrides the EXP it
        // would otherwise inherit.
        exceptionModes.put(NoRouteToHostException.class, RetryMode.FIXED);

        exceptionModes.put(NullPointerException.class, RetryMode.IGNORE);
        exceptionModes.put(SSLException.class, RetryMode.IGNORE);
        exceptionModes.put(ConnectException.class, RetryMode.IGNORE);
        exceptionModes.put(InterruptedIOException.class, RetryMode.IGNORE);
        exceptionModes.put(UnknownHostException.class, RetryMode.IGNORE);

        // HTTP status codes and the integer codes carried by CodedMessage exceptions share this
        // one map; codes absent from it are never retried.
        statusCodeModes.put(500, RetryMode.EXP);
        statusCodeModes.put(504, RetryMode.EXP);
        statusCodeModes.put(408, RetryMode.EXP);

        statusCodeModes.put(502, RetryMode.INC);

        statusCodeModes.put(429, RetryMode.LIMITING);
        statusCodeModes.put(503, RetryMode.LIMITING); // HTTP 503 状态码表示服务响应错误，且 Retry-After 头信息字段中说明了恢复正常的预计时间

        // 业务特殊错误码
        statusCodeModes.put(10001001, RetryMode.EXP);
        statusCodeModes.put(10002004, RetryMode.EXP);
        statusCodeModes.put(10002005, RetryMode.EXP);
        statusCodeModes.put(10002006, RetryMode.EXP);
        statusCodeModes.put(10004001, RetryMode.EXP);
        statusCodeModes.put(10004002, RetryMode.EXP);
        statusCodeModes.put(10004003, RetryMode.EXP);
        statusCodeModes.put(10005001, RetryMode.EXP);

        statusCodeModes.put(10000000, RetryMode.IGNORE);
        statusCodeModes.put(10001003, RetryMode.IGNORE);
        statusCodeModes.put(10001004, RetryMode.IGNORE);
        statusCodeModes.put(10003001, RetryMode.IGNORE);
        statusCodeModes.put(10003002, RetryMode.IGNORE);
        statusCodeModes.put(10003003, RetryMode.IGNORE);

        // init config
        this.maxAttempts = defaultMaxAttempts = config.getRetryCount();
        this.baseDelayMs = config.getRetryDelayMs();
        this.incrementDelayMs = config.getRetryIntervalMs();

        // The provider reads retryCount when the report is built, so it reflects the most recent
        // intercept call rather than the value at construction.
        ReportManager.getInstance().addReportInfoProvider(() -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("retry_strategy_version", "1.7.0");
            map.put("retry_times", retryCount);
            return map;
        });
    }

    @Override
    public String getName() {
        return "retry";
    }

    /**
     * 关闭响应流
     *
     * @param response http响应对象
     */
    private void closeResponse(Response response) {
        // Failures while closing are only logged so that a bad close never aborts the retry loop.
        try {
            if (response != null && response.body() != null) {
                response.close();
                Logger2.debug(TAG, "关闭Response流");
            }
        } catch (Exception e) {
            Logger2.error(TAG, "关闭Response流失败");
        }
    }

    @Override
    public final Response intercept(Interceptor.Chain chain, Request request) {
        // Holds the last exception so that, if every attempt threw and the loop ends with no
        // response, it is rethrown instead of a generic IOException.
        IOException caughtException = null;
        Response response = null;
        int statusCode = 0;
        boolean isModeFallbacked = false;
        // retryCount is reset per call, but retryMode and maxAttempts keep whatever the previous
        // shouldRetry set until this call's first classification overwrites them.
        retryCount = 0;
        // 此处 +1 代表原请求
        for (int i = 0; i < this.maxAttempts + 1; i++) {
            try {
                if (i > 0) {
                    retryCount = i;
                    Logger2.debug(TAG, "开始第" + i + "次重试");
                }
                // Once the index reaches httpFallbackAttempt, request is reassigned, so that
                // attempt and every later one go over plain HTTP.
                if (this.httpFallbackAttempt != -1 && i == this.httpFallbackAttempt) {
                    request = downgradeToHttp(request);
                }
                // Releases the previous attempt's response before a new proceed; on the first pass
                // response is null and this does nothing.
                closeResponse(response);
                response = chain.proceed(request);
                statusCode = response.code();
                if (response.isSuccessful()) {
                    Logger2.debug(TAG, "成功响应 " + response.code());
                    // Only bodies that are unencoded or gzip are inspected; a successful response
                    // with no body, or with another encoding, is never passed to shouldRetryBody.
                    if (HttpHeaders.hasBody(response)) {
                        String contentEncoding = response.headers().get("Content-Encoding");
                        if (contentEncoding == null
                                || contentEncoding.equalsIgnoreCase("identity")
                                || contentEncoding.equalsIgnoreCase("gzip")) {
                            if (!shouldRetryBody(response)) {
                                Logger2.debug(TAG, "成功响应不进行重试");
                                break;
                            }
                        }
                    }
                } else {
                    Logger2.debug(TAG, "错误响应 " + response.code());
                    if (!shouldRetry(null, response)) {
                        Logger2.debug(TAG, "错误响应不进行重试");
                        break;
                    }
                }
            } catch (Exception e) {
                closeResponse(response);
                // Non-IO exceptions are wrapped only for the final throw; the immediate throw
                // below rethrows the original exception e.
                caughtException = e instanceof IOException ? (IOException) e : new IOException(e.getMessage());
                Logger2.error(TAG, "检测到异常：" + e.getClass());
                if (!shouldRetry(e, null)) {
                    Logger2.error(TAG, "该异常无需进行重试: " + e);
                    if (retryCount != 0) {
                        Logger2.debug(TAG, "当前请求重试次数: " + retryCount);
                    }
                    // sneakyThrow lets a checked exception leave intercept without a throws
                    // clause; writing throw keeps the compiler aware the path ends here.
                    throw sneakyThrow(e);
                }
                // Clearing response makes the post-loop check fall back to caughtException if no
                // later attempt succeeds.
                response = null;
            }
            // Attempt 0 is the original request, so only real retries are reported; the reported
            // delay is computed with the mode current at this point.
            if (i != 0) {
                String requestUrl = request.url().toString();
                try {
                    ConcurrentHashMap<String, Object> params = ReportManager.getInstance().collectDeviceInfo(context);
                    params.put("server_url", requestUrl);
                    params.put("retry_mode", retryMode.name());
                    params.put("retry_times", i);
                    params.put("retry_delay_time", computeDelay(i));
                    params.put("status_code", statusCode);
                    BaseEvent event = new BaseEvent("885601010008", params);
                    ReportManager.getInstance().onEvent(event);
                } catch (Exception e) {
                    Logger2.error(TAG, e.toString());
                }
            }
            // No sleep after the last allowed attempt; a break above skips the sleep entirely, so
            // delays only occur when another pass follows.
            if (i < this.maxAttempts) {
                long delay = computeDelay(i);
                Logger2.debug(TAG, "重试预计延时: " + delay + "ms, " + "当前重试模式为" + retryMode);
                SystemClock.sleep(delay);
            }
            // 判断基于下一次的序号
            if (retryMode == RetryMode.IMM && i + 1 > 0 && !isModeFallbacked) {
                Logger2.debug(TAG, "立即重试失败" + ", 使用指数退避");
                retryMode = RetryMode.EXP;
                this.maxAttempts = defaultMaxAttempts;
                // 限制指数退避模式仅生效一次
                isModeFallbacked = true;
            }
        }
        if (retryCount != 0) {
            Logger2.debug(TAG, "当前请求重试次数: " + retryCount);
        }
        if (response == null) {
            // Reached when the final attempt threw a retryable exception, or when the loop bound
            // let no attempt run.
            throw sneakyThrow(caughtException != null ? caughtException : new IOException("重试失败, 无法执行请求"));
        }
        return response;
    }

    /**
     * 不声明受检异常而直接抛出
     *
     * @param thrown 需抛出的异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so any Throwable, checked or not, propagates as
        // is; the RuntimeException return type exists only so callers can write throw.
        throw (T) thrown;
    }

    /**
     * Returns the wait in milliseconds before the next attempt, from the current retryMode. With
     * baseDelayMs 100 and incrementDelayMs 50: EXP gives 100, 200, 400 for indexes 0, 1, 2; INC at
     * index 2 gives 100 + 50 * 2 = 200.
     */
    private long computeDelay(int retryIndex) {
        switch (retryMode) {
            case IMM:
                return 0;

            case FIXED:
                return baseDelayMs;

            case INC:
                return baseDelayMs + (incrementDelayMs * retryIndex);

            case EXP:
                return (long) Math.pow(2, retryIndex) * baseDelayMs;

            case RAND:
                // nextInt(2000) adds between 0 and 1999 ms on top of the base delay.
                Random random = new Random();
                int randomNum = random.nextInt(2000);
                return baseDelayMs + randomNum;

            case LIMITING:
                // 绝对类型
                Date date = null;
                // 相对类型
                Long seconds = null;
                try {
                    // 解析 "Retry-After" 标头
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    try {
                        // A null or non-date retryAfter makes parse throw; the exception is
                        // swallowed so the next format can be tried.
                        date = dateFormat1.parse(retryAfter);
                    } catch (Exception ignored) { /* 留给后续处理 */ }
                    if (date != null) {
                        long currentTime = System.currentTimeMillis();
                        return date.getTime() - currentTime;
                    }
                    // The 'Z' is quoted as a literal, so this pattern parses the timestamp in the
                    // device's default time zone rather than UTC.
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    try {
                        date = dateFormat2.parse(retryAfter);
                    } catch (Exception ignored) { /* 留给后续处理 */ }
                    if (date != null) {
                        long currentTime = System.currentTimeMillis();
                        return date.getTime() - currentTime;
                    }
                    // Retry-After 服务器返回值为 int 类型的以秒为单位的数字
                    seconds = Long.parseLong(retryAfter);
                    return seconds * 1000;
                } catch (NumberFormatException e) {
                    Logger2.error(TAG, "解析失败，无法确定是绝对时间还是相对时间: " + retryAfter + "，使用默认重试间隔");
                    return baseDelayMs;
                }

            default:
                // Reached for IGNORE, since no other case covers it.
                throw new IllegalArgumentException("Invalid retry mode: " + retryMode);
        }
    }

    /**
     * This method is used to determine if the response body is plain text
     * and whether it should be retried.
     *
     * @param response http响应对象
     */
    private boolean shouldRetryBody(Response response) throws IOException {
        // Returns true only when the body is eligible for inspection and shouldRetry accepts the
        // response; every other path returns false.
        ResponseBody body = response.body();

        if (body != null) {
            List<String> excludeTypes = Arrays.asList(
                    "application/octet-stream",
                    "application/json-stream",
                    "text/event-stream",
                    "application/x-ndjson"
            );
            // Chunked responses are treated as streams and are never inspected, since reading
            // ahead could block on an open stream.
            boolean isStreaming = "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
            if (!isStreaming) {
                String contentType = response.header("Content-Type");
                if (contentType != null) {
                    for (String type : excludeTypes) {
                        if (contentType.toLowerCase().contains(type)) {
                            return false;
                        }
                    }
                }
                // A length of -1 means the size is unknown, so the body is not buffered for
                // inspection.
                if (response.body() != null && response.body().contentLength() == -1) {
                    return false;
                }
                BufferedSource source = body.source();
                // Buffers up to 64 bytes so the printable-text check works on a small prefix
                // without consuming the body.
                source.request(64);
                if (AppHelper.isPrintableText(source.getBuffer())) {
                    // peekBody reads a copy without consuming the original, so the caller can
                    // still read the real response body; the copy is closed after the check.
                    ResponseBody validSource = response.peekBody(Long.MAX_VALUE);
                    Response copyResponse = response.newBuilder()
                            .body(validSource)
                            .build();
                    boolean shouldRetry = shouldRetry(null, copyResponse);
                    Logger2.debug(TAG, "[interceptor] response body check done, shouldRetry: " + shouldRetry);
                    copyResponse.close();
                    return shouldRetry;
                } else {
                    Logger2.error(TAG, "[interceptor] response body is NOT plaintext");
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Classifies one outcome: a response by its HTTP code, a CodedMessage exception by its code,
     * and any other exception by class hierarchy. It returns false on no mapping or IGNORE;
     * otherwise it stores the mode, the Retry-After value and the attempt limit for the loop.
     */
    private boolean shouldRetry(Exception e, Response r) {
        Logger2.debug(TAG, "开始错误码校验");
        RetryMode mode = null;
        HashMap<Integer, RetryMode> handleCode = this.statusCodeModes;

        if (r != null && e == null) {
            mode = handleCode.get(r.code());
        } else if (e instanceof CodedMessage) {
            int code = ((CodedMessage) e).getCode();
            Logger2.debug(TAG, "异常封装错误码为" + code);
            mode = handleCode.get(code);
        } else {
            Class<?> exceptionClass = e.getClass();
            // For a subclass of SocketTimeoutException, the walk finds no exact entry, then stops
            // at SocketTimeoutException and returns EXP.
            while (mode == null && exceptionClass != null) {
                mode = this.exceptionModes.get(exceptionClass);
                exceptionClass = exceptionClass.getSuperclass();
            }
        }
        if (mode == null || mode == RetryMode.IGNORE) {
            Logger2.debug(TAG, "校验结果为无需重试");
            return false;
        }
        // 限流状态码下获取
        String retryAfter = null;
        if (r != null) {
            // Retry-After can only come from a response; for exceptions it is stored as null,
            // which makes LIMITING fall back to baseDelayMs.
            retryAfter = r.header("Retry-After");
        }
        this.retryMode = mode;
        this.retryAfter = retryAfter;
        if (retryMode == RetryMode.IMM) {
            // IMM allows a single retry; every other mode restores the configured limit.
            maxAttempts = 1;
        } else {
            maxAttempts = defaultMaxAttempts;
        }
        Logger2.debug(TAG, "retryMode:" + this.retryMode + " maximumAttempts:" + this.maxAttempts);
        return true;
    }

    /**
     * 原请求 降级为 HTTP
     *
     * @param req http对象
     */
    public static Request downgradeToHttp(Request req) {
        // Non-HTTPS requests are returned unchanged; otherwise the URL, headers, method and body
        // are copied onto a new request with the http scheme.
        if (req.isHttps()) {
            Log.d(TAG, "interceptRequest: 重试策略调整为http");
            HttpUrl httpUrl = req.url().newBuilder()
                    .scheme("http")
                    .build();
            return new Request.Builder()
                    .url(httpUrl)
                    .headers(req.headers())
                    .method(req.method(), req.body())
                    .build();
        }
        return req;
    }

    /**
     * 初始化重试核心配置
     *
     * @param config 重试配置 JSON
     */
    private void initConfig(JSONObject config) {
        // Reads the delay, increment and attempt keys into a RetryConfig when present; a JSON type
        // error on any key is caught and logged.
        try {
            RetryConfig conf = new RetryConfig();
            if (config.has("baseDelayTimeMs")) {
                conf.retryDelayMs(config.getLong("baseDelayTimeMs"));
            }
            if (config.has("incrementDelayMs")) {
                conf.retryIntervalMs(config.getLong("incrementDelayMs"));
            }
            if (config.has("maximumAttempts")) {
                conf.retryCount(config.getInt("maximumAttempts"));
            }
        } catch (Exception ex) {
            Logger2.error(TAG, "init RetryStrategy error:" + ex.getMessage());
        }
    }
}
