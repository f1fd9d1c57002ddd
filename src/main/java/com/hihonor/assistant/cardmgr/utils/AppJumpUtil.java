/*
 * Starts an activity chosen by a fixed type string: the app market, the assistant agreement screen
 * or the intelligent-ability settings screen. launchAppByType builds the Intent, gives up when
 * none is available, and catches ActivityNotFoundException when the target is not installed.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.hihonor.assistant.cardmgrsdk.BuildConfig;
import com.hihonor.assistant.cardmgrsdk.CardMgrSdkConst;

public class AppJumpUtil {
    private static final String TAG = "AppJumpUtil";

    public static void launchAppByType(Context context, String type) {
        Intent intent = getPackageNameByType(context, type);
        if (intent == null) {
            LogUtil.err(TAG, "intent is null");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.err(TAG, "launchAppByType ActivityNotFound");
        }
    }

    /**
     * An unknown type returns an empty Intent rather than null, so it still reaches startActivity;
     * a null type makes the switch throw NullPointerException.
     */
    private static Intent getPackageNameByType(Context context, String type) {
        String packageName;
        Intent intent = new Intent();

        switch (type) {
            case "to_app_market":
                packageName = BuildConfig.isOverSeas
                        ? "com.android.vending" : CardMgrSdkConst.Recommend.PKG_APPMARKET;
                // getLaunchIntentForPackage returns null when the market app has no launch
                // activity, which launchAppByType reports and ignores; no NEW_TASK flag is added
                // on this path.
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                break;
            case "to_agreement":
                // NEW_TASK allows the activity to be started from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.hihonor.assistant",
                        "com.hihonor.assistant.setting.activities.YoYoAssistantAgreementActivity");
                break;
            case "to_smart_ability":
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.hihonor.zalmeren",
                        "com.hihonor.zalmeren.settings.AiEngineActivityInSetting");
                break;
            default:
                break;
        }
        return intent;
    }
}
