/*
 * Routes natural-language requests (event extraction and event labels) either to an on-device NLU
 * client or to a cloud implementation, chosen by the execStrategy read from the constructor
 * Bundle. init must run before any request: it stores the context and callback, turns strategy 2
 * into 1 or 0 depending on network connectivity, then either starts cloud authentication through
 * authAsync or connects the NluClient on a TaskExecutor worker guarded by a 5-second latch.
 * Readiness and failure reach the caller through the callback's onServiceConnect, with 0 for
 * success and -1 for failure. Each request checks device LLM ability or the stored auth headers,
 * then builds a fresh Device or Cloud implementation for that call; destroy disconnects only the
 * device client.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.zalmeren.llm.service.PluginAbilityChecker;
import com.hihonor.intelligent.nlu.impl.CloudNluAbilityImpl;
import com.hihonor.intelligent.nlu.impl.DeviceNluAbilityImpl;
import com.hihonor.intelligent.nlu.interfaces.NluAbilityWrapperCallback;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.intelligent.util.StringUtil;
import com.hihonor.intelligent.util.TaskExecutor;
import com.hihonor.voicekit.nlu.NluClient;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The context and callback fields stay null until init accepts its arguments, so requests made
 * before init pass a null context to the ability checker and find no auth headers. TIME_OUT is in
 * milliseconds and bounds how long the device worker thread waits for the connect result.
 */
public class NluAbilityWrapper extends RequestWrapper {
    /**
     * NluAbilityWrapper log tag
     */
    private static final String TAG = NluAbilityWrapper.class.getSimpleName();

    /**
     * nlu service init time out
     */
    private static final int TIME_OUT = 5000;

    /**
     * request headers
     */
    private Map<String, String> requestHeaders;

    /**
     * nlu ability wrapper config
     */
    private final VoiceKitConfig sdkConfig;

    /**
     * nluAbilityWrapper callback
     */
    private NluAbilityWrapperCallback callback;

    /**
     * context
     */
    private Context context;

    /**
     * get instance for nlu client
     */
    private NluClient nluServiceClient = new NluClient();

    /**
     * exec strategy: 0 device only, 1 cloud only, 2 auto
     */
    private int execStrategy;

    /**
     * NluAbilityWrapper
     *
     * @param sdkConfig sdkConfig
     * @param parameter parameter
     */
    public NluAbilityWrapper(VoiceKitConfig sdkConfig, Bundle parameter) {
        this.sdkConfig = sdkConfig;
        // The parameter Bundle must be non-null. A missing key defaults to 2 (auto). Values other
        // than 0, 1 and 2 are accepted here but rejected later by init's default branch.
        this.execStrategy = parameter.getInt("execStrategy", 2);
    }

    /**
     * event extraction
     *
     * @param jsonText jsonText
     * @return event extraction
     */
    public String eventExtraction(String jsonText) {
        if (StringUtil.isEmpty(jsonText)) {
            LogUtil.error(TAG, "jsonText is empty");
            return "";
        }

        // Only the device strategy supports extraction. Strategy 1 returns "", and so does
        // strategy 2 if init has not yet turned it into 0 or 1.
        if (this.execStrategy != 0) {
            LogUtil.error(
                    TAG,
                    "unknown exec strategy: " + this.execStrategy + ".");
            return "";
        }

        // The device must report ability code 0 before the on-device model is used.
        if (!getLlmAbility()) {
            LogUtil.error(
                    TAG, "this mobile device does not support LLM large model inference capability");
            return "";
        }

        // A new DeviceNluAbilityImpl wraps the shared nluServiceClient on every call. That client
        // is connected only through initNluDevice.
        return new DeviceNluAbilityImpl(nluServiceClient).getEventExtraction(jsonText);
    }

    /**
     * get event label
     *
     * @param text text
     * @return event label
     */
    public String getEventLabel(String text) {
        if (StringUtil.isEmpty(text)) {
            LogUtil.error(TAG, "text is empty");
            return "";
        }

        // The strategy here is the value resolved by init. An unresolved 2 falls to the default
        // branch and yields "".
        switch (this.execStrategy) {
            case 0:
                if (!getLlmAbility()) {
                    LogUtil.error(
                            TAG, "this mobile device does not support LLM large model inference capability");
                    return "";
                }
                return new DeviceNluAbilityImpl(nluServiceClient).getEventLabel(text);

            case 1:
                // Cloud calls need the headers stored by onAuthSuccessed. A call made before
                // authentication completes, or after it failed, returns "".
                if (!isAuthSuccess()) {
                    LogUtil.error(TAG, "cloud pki auth failed");
                    return "";
                }
                return new CloudNluAbilityImpl(this.requestHeaders).getEventLabel(text);

            default:
                LogUtil.error(
                        TAG,
                        "unknown exec strategy: " + this.execStrategy + ".");
                return "";
        }
    }

    /**
     * check llm ability
     *
     * @return whether the model supports llm ability
     */
    private boolean getLlmAbility() {
        PluginAbilityChecker pluginAbilityChecker = new PluginAbilityChecker();
        int llmAbilityCode = pluginAbilityChecker.checkAbility(this.context);
        LogUtil.info(TAG, "llmAbilityCode is: " + llmAbilityCode + ".");
        // Only code 0 counts as support; every other code is just logged and treated as
        // unsupported.
        return llmAbilityCode == 0;
    }

    /**
     * init
     *
     * @param context context
     * @param callback callback
     */
    public void init(Context context, NluAbilityWrapperCallback callback) {
        // With a null callback there is nowhere to report, so only a log is written. In both cases
        // the stored fields keep their previous values.
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onServiceConnect(-1, "invalid input parameter");
            }
            LogUtil.error(TAG, "invalid input parameter");
            return;
        }

        // These fields are stored before dispatch because the device worker thread and the auth
        // overrides read them.
        this.context = context;
        this.callback = callback;

        switch (execStrategy) {
            case 0:
                initNluDevice();
                break;

            case 1:
                initNluCloud();
                break;

            case 2:
                // 根据网络情况进行判定
                if (NetworkUtil.isNetworkConnected(context)) {
                    // Auto mode overwrites execStrategy permanently, so later requests and destroy
                    // use the resolved value. For example, with network available, a wrapper built
                    // with 2 behaves as cloud-only from here on.
                    this.execStrategy = 1;
                    initNluCloud();
                } else {
                    this.execStrategy = 0;
                    initNluDevice();
                }
                break;

            default:
                // An out-of-range strategy is still reported through the callback so the caller is
                // not left waiting.
                handleCallback(-1, "invalid input execStrategy");
                LogUtil.error(
                        TAG, "invalid input execStrategy: " + this.execStrategy + ".");
                break;
        }
    }

    /**
     * call back
     *
     * @param code code
     * @param info info
     */
    private void handleCallback(int code, String info) {
        // The null guard covers calls that arrive while no callback has been stored yet.
        if (this.callback != null) {
            this.callback.onServiceConnect(code, info);
        }
    }

    /**
     * init nlu cloud
     */
    private void initNluCloud() {
        LogUtil.info(TAG, "initNluCloud start");
        authAsync();
        LogUtil.info(TAG, "initNluCloud end");
    }

    /**
     * init nlu device
     */
    private void initNluDevice() {
        // The connect runs off the caller's thread because initNluServiceClient blocks for up to
        // TIME_OUT milliseconds.
        TaskExecutor.getInstance().submit(() -> initNluServiceClient());
    }

    /**
     * on nlu service init
     *
     * @param countDownLatch countDownLatch
     * @param code code
     * @param info info
     */
    private void onNluServiceInit(CountDownLatch countDownLatch, int code, String info) {
        // Locking on the latch makes this method and the timeout branch of initNluServiceClient
        // mutually exclusive. Whichever runs first reports and counts down; the other sees count 0
        // and stays silent. For example, a connect result arriving after the 5000 ms timeout has
        // already been reported is ignored here.
        synchronized (countDownLatch) {
            if (countDownLatch.getCount() == 0) {
                return;
            }
            if (code == 0) {
                LogUtil.info(TAG, "nluServiceClient init success");
                handleCallback(0, info);
            } else {
                LogUtil.error(TAG, "nluServiceClient init failed");
                handleCallback(-1, info);
            }
            countDownLatch.countDown();
        }
    }

    /**
     * init nlu service client
     */
    private void initNluServiceClient() {
        LogUtil.info(TAG, "initNluServiceClient start");
        long startTime = System.currentTimeMillis();
        boolean result;
        CountDownLatch countDownLatch = new CountDownLatch(1);
        nluServiceClient.connect(this.context,
                (status, validateInfo) -> onNluServiceInit(countDownLatch, status, validateInfo));

        try {
            // A true result means onNluServiceInit counted down within the timeout and has already
            // called the callback.
            result = countDownLatch.await(TIME_OUT, TimeUnit.MILLISECONDS);
            if (result) {
                return;
            }

            // This re-check under the lock handles a connect result that lands between the await
            // timing out and this point; without it both a success and a timeout could be
            // reported.
            synchronized (countDownLatch) {
                if (countDownLatch.getCount() == 0) {
                    return;
                }
                countDownLatch.countDown();
            }
            handleCallback(-1, "nluServiceClient init is timeout");
            long costTime = System.currentTimeMillis() - startTime;
            LogUtil.error(TAG, "nlu init is timeout,cost time is " + costTime + ".");
        } catch (InterruptedException e) {
            // An interruption is reported as failure with code -1, along with the elapsed time.
            handleCallback(-1, "nluServiceClient init happen interruptedException");
            long costTime = System.currentTimeMillis() - startTime;
            LogUtil.error(TAG, "nlu init is interrupted, cost time is " + costTime + ".");
        } finally {
            LogUtil.info(TAG, "initNluServiceClient end");
        }
    }

    /**
     * isAuthSuccess
     *
     * @return auth status
     */
    private boolean isAuthSuccess() {
        // An empty header map is treated the same as no authentication.
        return requestHeaders != null && !requestHeaders.isEmpty();
    }

    @Override
    protected void onAuthFailed(Exception exception) {
        LogUtil.error(TAG, "nlu cloud auth failed");
        handleCallback(-1,
                "nlu cloud auth failed");
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> requestHeaders) {
        // Storing the headers is what lets getEventLabel's cloud branch proceed.
        this.requestHeaders = requestHeaders;
        LogUtil.info(TAG, "nlu cloud auth success");
        handleCallback(0,
                "nlu cloud auth success");
    }

    /**
     * destroy
     */
    public void destroy() {
        // After a successful init the strategy is 0 or 1. The value 2 remains only if init was
        // never run or rejected its arguments.
        switch (this.execStrategy) {
            case 1:
            case 2:
                LogUtil.info(TAG, "nlu no need to destroy");
                break;

            case 0:
                if (nluServiceClient == null) {
                    LogUtil.warning(TAG, "nluServiceClient is null");
                    return;
                }

                // The client is destroyed only while it reports itself available, so destroy
                // before a completed connect does nothing.
                if (!nluServiceClient.isAvailable()) {
                    LogUtil.warning(TAG, "nluServiceClient is not connected");
                    return;
                }

                LogUtil.info(TAG, "executing destroy action on nluServiceClient");
                nluServiceClient.destroy();
                break;

            default:
                LogUtil.error(
                        TAG,
                        "invalid execStrategy for destroy: " + this.execStrategy + ".");
                break;
        }
    }
}
