/*
 * Static checks that ask whether the on-device LLM service is present and usable, through
 * ContentResolver.call on one fixed provider URI. checkAbility first confirms the package with its
 * "llm" split is installed, then calls checkLLMAbility and reads two keys from the returned
 * Bundle. checkBusinessSupport runs checkAbility first and, only on RESULT_OK, asks whether the
 * "nlu-sms" business is supported. Each method returns RESULT_OK or a nonzero status: 601 when the
 * service isn't installed, 606 for a failed or negative check, or the provider's own nonzero code.
 */
package com.hihonor.zalmeren.llm.service;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import llm.log.LlmSdkLogger;

/**
 * 功能描述：LLM能力检查工具类
 *
 */
public final class PluginAbilityChecker extends LLMServiceClient {
    /**
     * 结果正常
     */
    public static final int RESULT_OK = 0;
    private static final int PLUGIN_CHECK_RESULT_FAIL = 606;

    private static final String TAG = "b";

    private static final String METHOD_CHECK_LLM_ABILITY = "checkLLMAbility";

    private static final String METHOD_CHECK_BUSINESS_SUPPORT = "checkBusinessSupport";

    private static final Uri LLM_ABILITY_URI =
            Uri.parse("content://com.hihonor.zalmeren.llm.service.LLMAbilityProvider");

    /**
     * 检查当前LLMService能力是否支持.
     * checkAbility(Context)
     *
     * @param context 上下文
     * @return int
     */
    public static int checkAbility(Context context) {
        LlmSdkLogger.logAbilityStart();
        if (!LLMServiceConnector.getInstance().isLlmServiceInstalled(context)) {
            return 601;
        }
        Bundle bundle;
        // Clearing the calling identity makes the provider see this process's identity instead of
        // any incoming IPC caller's. The finally block restores it on every path.
        long clearCallingId = Binder.clearCallingIdentity();
        try {
            bundle = context.getContentResolver()
                    .call(LLM_ABILITY_URI, METHOD_CHECK_LLM_ABILITY, "", new Bundle());
        } catch (IllegalArgumentException except) {
            // A caught exception or a null reply leaves bundle null, which yields 606 below.
            bundle = null;
            LlmSdkLogger.logError(TAG,
                    "IllegalArgumentException : " + except.getLocalizedMessage());
        } catch (SecurityException except) {
            bundle = null;
            LlmSdkLogger.logError(TAG, "securityException no permission");
        } finally {
            Binder.restoreCallingIdentity(clearCallingId);
        }
        if (bundle == null) {
            LlmSdkLogger.logError(TAG, "plugin check resource exist failed");
            return PLUGIN_CHECK_RESULT_FAIL;
        }

        // getInt returns 0, which is RESULT_OK, when the key is missing. Such a bundle passes
        // here, and the boolean check below then defaults to false and returns 606.
        int resultLLMAbility = bundle.getInt("bundle_result_llm_ability");
        if (resultLLMAbility != PluginAbilityChecker.RESULT_OK) {
            LlmSdkLogger.logError(TAG, "resultLLMAbility : " + resultLLMAbility);
            return resultLLMAbility;
        }
        boolean isAbilityOk = bundle.getBoolean("bundle_result_is_ability_ok");
        if (!isAbilityOk) {
            LlmSdkLogger.logError(TAG, "llm engine not support");
            return PLUGIN_CHECK_RESULT_FAIL;
        }
        return resultLLMAbility;
    }

    /**
     * 检查llm能力是否支持某个业务.
     *
     * @param context 上下文
     * @return int
     */
    public static int checkBusinessSupport(Context context) {
        // Any failure from checkAbility, such as 601 or 606, is passed straight through without
        // contacting the provider again.
        int resultLLMAbility = checkAbility(context);
        if (resultLLMAbility != PluginAbilityChecker.RESULT_OK) {
            return resultLLMAbility;
        }
        Bundle extras = new Bundle();
        extras.putString("business", "nlu-sms");
        Bundle bundle;
        if (LLM_ABILITY_URI != null && !TextUtils.isEmpty(METHOD_CHECK_BUSINESS_SUPPORT)) {
            long clearCallingId = Binder.clearCallingIdentity();
            // Preset to an empty Bundle, so a caught exception leaves a non-null bundle with no
            // keys. Its missing key reads false, and the method returns 606, the same as an
            // explicit false.
            bundle = new Bundle();
            try {
                bundle = context.getContentResolver()
                        .call(LLM_ABILITY_URI, METHOD_CHECK_BUSINESS_SUPPORT, "", extras);
            } catch (IllegalArgumentException except) {
                LlmSdkLogger.logError("PluginDataUtil",
                        "IllegalArgumentException : " + except.getLocalizedMessage());
            } catch (SecurityException except) {
                LlmSdkLogger.logError("PluginDataUtil", "securityException no permission");
            } finally {
                Binder.restoreCallingIdentity(clearCallingId);
            }
        } else {
            LlmSdkLogger.logError("PluginDataUtil", "uri or method is null");
            bundle = new Bundle();
        }
        // Only a null reply from the provider itself reaches this branch.
        if (bundle == null) {
            LlmSdkLogger.logError(TAG, "plugin check resource exist failed");
            return PLUGIN_CHECK_RESULT_FAIL;
        }
        boolean isBusinessSupport = bundle.getBoolean("bundle_result_model_support_business", false);
        if (!isBusinessSupport) {
            LlmSdkLogger.logError(TAG, "model not support current business: " +
                    "nlu-sms");
            return PLUGIN_CHECK_RESULT_FAIL;
        }
        return resultLLMAbility;
    }
}
