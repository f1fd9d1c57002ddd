/*
 * Runs sensitive-text screening on a lazily created singleton that keeps the config and the word
 * filter in static fields. riskSdkInit must run first, off the main thread. It stores the config,
 * resolves the host URL from string resources, replaces the hex-encoded keys in the config with
 * decrypted strings, builds the filter and triggers the word update. textIndentify then reads that
 * static state and runs each filter check on a three-thread pool, with a short timeout. destroy
 * shuts the pool down and clears all static state, so the next getInstance builds a fresh client.
 */
package com.hihonor.rcmsdk.client;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.hihonor.rcmsdk.R;
import com.hihonor.rcmsdk.base.RiskSdkEnv;
import com.hihonor.rcmsdk.domain.RiskConfig;
import com.hihonor.rcmsdk.entity.CustomThreadFactory;
import com.hihonor.rcmsdk.entity.ScasTextIdentifyRequest;
import com.hihonor.rcmsdk.entity.ScasTextIdentifyResponse;
import com.hihonor.rcmsdk.init.SensitiveFileInit;
import com.hihonor.rcmsdk.utils.AppKeyUtil;
import com.hihonor.rcmsdk.utils.CodeUtil;
import com.hihonor.rcmsdk.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sensitivefilter.SensitiveWordFilter;

public class ScasCheckClient {
    private static volatile ScasCheckClient instance;

    private static SensitiveWordFilter filter;

    private static RiskConfig riskConfig;

    /**
     * Fixed pool of 3 threads with a 100-slot queue; a submit made while all 3 threads are busy
     * and 100 tasks are waiting is rejected, and textIndentify's catch turns that into a PASS
     * response.
     */
    private ThreadPoolExecutor executor;

    public ScasCheckClient() {
        ThreadFactory threadFactory = new CustomThreadFactory("rcm-risksdk-thread");
        this.executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(100), threadFactory);
    }

    /**
     * Double-checked locking; the volatile field makes the second null check see a fully built
     * instance.
     */
    public static ScasCheckClient getInstance() {
        if (instance == null)
            synchronized (ScasCheckClient.class) {
                if (instance == null)
                    instance = new ScasCheckClient();
            }
        return instance;
    }

    /**
     * A null context gives an empty URL. Every enum constant has its own branch, so only a null
     * env reaches the final fallback to the dev host, because == against null does not throw.
     */
    private static String getHostUrl(RiskSdkEnv env, Context context) {
        if (context == null)
            return "";
        if (env == RiskSdkEnv.DEV_ENV)
            return getStringResource(context, "honor_dev_host");
        if (env == RiskSdkEnv.TEST_ENV)
            return getStringResource(context, "honor_sit_host");
        if (env == RiskSdkEnv.CN_PROD_ENV)
            return getStringResource(context, "cn_honor_online_host");
        if (env == RiskSdkEnv.EU_PROD_ENV)
            return getStringResource(context, "eu_honor_online_host");
        if (env == RiskSdkEnv.AP_PROD_ENV)
            return getStringResource(context, "ap_honor_online_host");
        if (env == RiskSdkEnv.RU_PROD_ENV)
            return getStringResource(context, "ru_honor_online_host");
        if (env == RiskSdkEnv.OS_TEST_ENV)
            return getStringResource(context, "honor_os_sit_host");
        return getStringResource(context, "honor_dev_host");
    }

    private static String getStringResource(Context context, String name) {
        // getIdentifier returns 0 when no string resource has that name, which maps to an empty
        // string rather than an exception.
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return (resId != 0) ? context.getResources().getString(resId) : "";
    }

    public static SensitiveWordFilter getFilter() {
        return filter;
    }

    public static RiskConfig getRiskConfig() {
        return riskConfig;
    }

    public static boolean isMainThread() {
        // A worker thread with no Looper gets null from myLooper(), which never equals the main
        // looper, so the method returns false there.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Shuts down only this instance's pool, but clears the static config and filter that other
     * classes read through getRiskConfig and getFilter.
     */
    public void destroy() {
        shutdown();
        riskConfig = null;
        if (filter != null) {
            filter.clear();
            filter = null;
        }
        instance = null;
    }

    /**
     * Reads the whole honordevs raw resource in 1 KB chunks; a null stream yields an empty array
     * and IOException is rethrown wrapped.
     */
    public byte[] getKeyImageByte(RiskConfig riskConfig) throws Exception {
        try (InputStream inputStream = ((Context) riskConfig.getContext().get()).getResources().openRawResource(R.raw.honordevs)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            if (inputStream != null) {
                int len;
                while ((len = inputStream.read(buffer)) != -1)
                    bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            throw new Exception(e);
        }
    }

    /**
     * The static config is assigned before any check, so later code that calls getRiskConfig sees
     * the new object even when initialization fails. The decrypted keys are in place only after
     * the decrypt steps below.
     */
    public void riskSdkInit(RiskConfig riskConfig, InitRcmCallback callback) {
        try {
            this.riskConfig = riskConfig;
            CodeUtil.log("riskSdkInit", "begin");
            if (isMainThread()) {
                CodeUtil.log("riskSdkInit", "init sdk must not be in main thread");
                callback.onFailure("Risk SDK can't be initialized in main thread");
                return;
            }
            if (this.riskConfig.isInitSuccess()) {
                callback.onFailure("Risk SDK has been initialized");
                return;
            }
            // A stored value of "1" disables checking entirely; textIndentify applies the same
            // switch.
            String closeSensitiveCheck = CodeUtil.getString((Context) this.riskConfig.getContext().get(), "isCloseSensitiveCheck");
            if (closeSensitiveCheck != null && closeSensitiveCheck.equals("1")) {
                callback.onFailure("risk sensitive check has been closed");
                return;
            }
            this.riskConfig.setRiskUrl(getHostUrl(riskConfig.getRiskSdkEnv(), (Context) this.riskConfig.getContext().get()));
            // The configured keys are hex-encoded and unwrapped with the bundled key image.
            byte[] imageByte = getKeyImageByte(riskConfig);
            // The AES key is optional and is decrypted only when present; the signing key has no
            // such null check.
            if (riskConfig.getAesKey() != null) {
                byte[] decryptedKey = AppKeyUtil.decryptAesGcm(imageByte,
                        HexUtil.decodeHex(riskConfig.getAesKey()), "risksdk".getBytes(StandardCharsets.UTF_8));
                riskConfig.setAesKey(new String(decryptedKey, StandardCharsets.UTF_8));
            }
            byte[] signKey = AppKeyUtil.decryptAesGcm(imageByte, HexUtil.decodeHex(riskConfig.getSingSecretKey()), "risksdk".getBytes(StandardCharsets.UTF_8));
            riskConfig.setSingSecretKey(new String(signKey, StandardCharsets.UTF_8));
            filter = new SensitiveWordFilter();
            // When the update reports true, the filter is replaced by a freshly constructed
            // instance.
            boolean updateWords = SensitiveFileInit.updateSensitiveWords();
            if (updateWords) {
                CodeUtil.log("risksdk", "rebuild cache");
                filter.clear();
                filter = new SensitiveWordFilter();
            }
            CodeUtil.log("risksdk", "init end");
            callback.onSuccess();
            // The success flag is set only after onSuccess returns; an exception thrown by the
            // callback goes to the catch, which leaves the flag false and also calls onFailure.
            this.riskConfig.setInitSuccess(true);
        } catch (Exception e) {
            CodeUtil.log("riskSdkInit", e);
            callback.onFailure(e, "Initializing Risk SDK failed" + ",msg: " + e.getMessage());
        }
    }

    /**
     * Waits up to 3 s for a graceful stop, then interrupts running tasks and waits up to 3 s more,
     * so the call can block for about 6 s.
     */
    public void shutdown() {
        ThreadPoolExecutor threadPoolExecutor = this.executor;
        if (threadPoolExecutor == null)
            return;
        try {
            threadPoolExecutor.shutdown();
            if (!threadPoolExecutor.awaitTermination(3L, TimeUnit.SECONDS)) {
                threadPoolExecutor.shutdownNow();
                if (!threadPoolExecutor.awaitTermination(3L, TimeUnit.SECONDS))
                    CodeUtil.log("线程池未能完全关闭。", "");
            }
        } catch (InterruptedException e) {
            threadPoolExecutor.shutdownNow();
        }
    }

    /**
     * Validation runs on the untrimmed text: a null message or empty text gives code 1, and more
     * than 200 characters gives code 2, even when the extra characters are spaces.
     */
    public ScasTextIdentifyResponse textIndentify(ScasTextIdentifyRequest request) {
        ScasTextIdentifyResponse response = new ScasTextIdentifyResponse();
        try {
            String closeSensitiveCheck = CodeUtil.getString((Context) riskConfig.getContext().get(), "isCloseSensitiveCheck");
            if (closeSensitiveCheck != null && closeSensitiveCheck.equals("1"))
                return response;
            if (request.getMessage() == null || CodeUtil.isEmpty(request.getMessage().getText())) {
                response.setResultCode(1);
                response.setResultMessage("message or text cannot be null");
                return response;
            }
            if (request.getMessage().getText().length() > 200) {
                response.setResultCode(2);
                response.setResultMessage("the text is too long");
                return response;
            }
            response.setTaskID(request.getTaskID());
            response.setResultCode(0);
            // The default result is PASS with code 0, so a missing filter, a timeout, a rejected
            // task or any exception all end as PASS.
            response.setSecurityResult("PASS");
            // Example: "  BadWord " becomes "badword" before matching.
            final String normalized = request.getMessage().getText().trim().toLowerCase(Locale.ROOT);

            if (getFilter() == null)
                return response;
            // The filter check runs on the pool and is bounded by a 500 ms timeout.
            Future<Pair<Boolean, String>> thresult = this.executor.submit(new Callable<Pair<Boolean, String>>() {
                @Override
                public Pair<Boolean, String> call() {
                    long start = System.currentTimeMillis();
                    Pair<Boolean, String> matchResult = ScasCheckClient.getFilter().check(normalized);
                    long end = System.currentTimeMillis();
                    CodeUtil.log("命中耗时", "" + (end - start));
                    return matchResult;
                }
            });
            Pair<Boolean, String> matchResult;
            try {
                // A check that runs past 500 ms throws TimeoutException into the outer catch.
                // cancel(true) in the finally block interrupts the task whether or not it
                // completed.
                matchResult = thresult.get(500L, TimeUnit.MILLISECONDS);
            } finally {
                thresult.cancel(true);
            }
            boolean matched = matchResult.first.booleanValue();
            response.setSecurityResult(matched ? "REJECT" : "PASS");
            // The list always holds exactly one element, the pair's second value, including when
            // there was no match.
            response.setSensitiveWords(Arrays.asList(new String[]{matchResult.second}));
        } catch (Exception e) {
            CodeUtil.log("testSensitive_err", e);
        }
        return response;
    }
}
