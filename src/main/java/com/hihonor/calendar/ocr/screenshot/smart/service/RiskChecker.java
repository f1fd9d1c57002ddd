/*
 * Wraps a text-risk SDK client. init configures the shared ScasCheckClient and starts its
 * initialization on a new thread, and isRisky submits text to that same client and maps the
 * verdict to a boolean. The region decides which SDK environment is used. Any exception from the
 * client is treated as not risky, so a failed check never blocks the caller's content.
 */
package com.hihonor.calendar.ocr.screenshot.smart.service;

import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.rcmsdk.base.RiskSdkEnv;
import com.hihonor.rcmsdk.client.InitRcmCallback;
import com.hihonor.rcmsdk.client.ScasCheckClient;
import com.hihonor.rcmsdk.domain.RiskConfig;
import com.hihonor.rcmsdk.entity.ScasTextIdentifyRequest;
import com.hihonor.rcmsdk.entity.ScasTextIdentifyResponse;
import com.hihonor.rcmsdk.entity.TextMessage;

import calendar.lunar.RegionUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class RiskChecker {
    /**
     * The client returns its response directly, so the caller waits for the check to finish.
     */
    public static boolean isRisky(String input) {
        CalendarLog.logInfo("RiskManager", "check risk start ");
        ScasTextIdentifyRequest request = new ScasTextIdentifyRequest();
        TextMessage textMessage = new TextMessage();
        // input must not be null, because trim runs before the try block and its exception is not
        // caught.
        textMessage.setText(input.trim());
        request.setMessage(textMessage);
        try {
            ScasTextIdentifyResponse response = ScasCheckClient.getInstance().textIndentify(request);
            String result = response.getSecurityResult();
            if (response.getSensitiveWords() != null) {
                CalendarLog.logInfo("sensitive words= ", response.getSensitiveWords().toString());
            }
            // Only a REJECT verdict counts as risky; ACCEPT, any other value and a null result all
            // return false.
            if ("REJECT".equals(result)) {
                CalendarLog.logInfo("RiskManager", "sensitive REJECT");
                return true;
            }
            if ("ACCEPT".equals(result)) {
                CalendarLog.logInfo("RiskManager", "sensitive ACCEPT");
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            CalendarLog.logError("RiskManager", e.getMessage());
            return false;
        }
    }

    /**
     * Returns at once; the SDK finishes initializing later on its own thread, and its outcome is
     * only logged.
     */
    public static void init(Context context) {
        RiskConfig config = new RiskConfig();
        // The environment defaults to CN production. Outside China, Europe selects EU, and
        // Asia-Pacific selects AP; Asia-Pacific wins if both region checks pass.
        RiskSdkEnv env = RiskSdkEnv.CN_PROD_ENV;
        if (!CalendarHelper2.isInChina()) {
            if (RegionUtils.isEuropeRegion()) {
                env = RiskSdkEnv.EU_PROD_ENV;
            }
            if (RegionUtils.isAsiaPacificRegion()) {
                env = RiskSdkEnv.AP_PROD_ENV;
            }
        }
        config.setRiskSdkEnv(env);
        config.setAppId("YOUR_APP_ID");
        // Area and language come from the default locale at init time; for example, en_GB gives
        // area GB and language en.
        config.setArea(Locale.getDefault().getCountry());
        config.setNetworkGranted(true);
        config.setLanguage(Locale.getDefault().getLanguage());
        // The context is held through a WeakReference so the config does not keep it alive.
        config.setContext(new WeakReference<>(context));
        // The cache directory path gets a trailing slash because the SDK is given a directory for
        // its sensitive-words file.
        config.setSensitiveFilePath(context.getCacheDir().getPath() + "/");
        config.setAesKey("YOUR_AES_KEY");
        config.setSingSecretKey("YOUR_SIGN_SECRET_KEY");
        new Thread(new Runnable() {
            @Override
            public final void run() {
                ScasCheckClient.getInstance().riskSdkInit(config, new InitRcmCallback() {
                    @Override
                    public final void onFailure(String str) {
                        androidx.constraintlayout.motion.widget.h_2.g("onFailure msg = ", str, "RiskManager");
                    }

                    @Override
                    public final void onSuccess() {
                        CalendarLog.logInfo("RiskManager", "success");
                    }

                    @Override
                    public final void onFailure(Throwable th, String str) {
                        CalendarLog.logError("RiskManager", "Throwable");
                    }
                });
            }
        }).start();
    }
}
