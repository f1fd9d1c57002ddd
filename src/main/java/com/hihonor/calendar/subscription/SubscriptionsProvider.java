/*
 * Answers cross-process call requests about calendar subscriptions; insert, query, update, delete
 * and getType are stubs. Every call first needs the caller to hold the READ_CALENDAR_SUBSCRIPTIONS
 * permission, and results travel back in a Bundle as resultCode or statusCode integers. Settings
 * go through SubscriptionHelper under keys built from the calling package name, so each caller app
 * has its own ICS URL, uid and download-guide flag. The three sub_ setter methods also require one
 * package whose signature matches a fixed value.
 */
package com.hihonor.calendar.subscription;

import app.calendar.util.CalendarUtils2;
import app.util.CommonUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *Ics订阅跨进程调用的provider
 *
 */
public class SubscriptionsProvider extends ContentProvider {
    private static final String SUS_TAG = "SubscriptionsProvider";

    public SubscriptionsProvider() {

    }

    @Override
    public final boolean onCreate() {
        // Nothing is set up here; call reaches its helpers through getContext on each request.
        return false;
    }

    @Override
    public final Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // The superclass result is discarded; this method builds its own reply.
        super.call(method, arg, extras);
        Bundle bundle = new Bundle();
        // The caller's package name is the key prefix for every per-app setting below, so it is
        // read once up front.
        String callingPackage = getCallingPackage();
        CalendarLog.logInfoDetail(SUS_TAG, "binder call pkg: " + callingPackage + ", method:" + method);
        if (getContext().checkCallingOrSelfPermission(
                "com.hihonor.calendar.permission.READ_CALENDAR_SUBSCRIPTIONS")
                != PackageManager.PERMISSION_GRANTED) {
            CalendarLog.logWarn(SUS_TAG, method + ": no permission");
            // 2004 is the shared no-permission code, also returned by the sub_ methods when
            // isTrustedPackage fails.
            bundle.putInt("resultCode", 2004);
            return bundle;
        }
        Context context = getContext();
        switch (method) {
            case "subscriptionResult":
                CalendarLog.logInfoDetail(SUS_TAG, method + ": receive ics notify");
                // Null extras or context, no network, missing consent or missing privacy agreement
                // each end the request with the resultCode set inside checkPreconditions.
                if (!checkPreconditions(extras, bundle, context)) {
                    return bundle;
                }
                String icsUrl = CommonUtils.getString(extras, "icsUrl");
                String uid = CommonUtils.getString(extras, "uid");
                String type = CommonUtils.getString(extras, "type");
                // A type of "0" needs an explicit icsUrl; any other type may omit it and fall back
                // to the URL saved earlier for this package and uid.
                if (TextUtils.equals(type, "0") && TextUtils.isEmpty(icsUrl)) {
                    CalendarLog.logWarn(SUS_TAG, method + ": receive icsUrl is null");
                    bundle.putInt("resultCode", 2002);
                    return bundle;
                }
                if (TextUtils.isEmpty(uid)) {
                    CalendarLog.logWarn(SUS_TAG, method + ": receive uid is null");
                    bundle.putInt("resultCode", 2003);
                    return bundle;
                }
                CalendarLog.logDebugPrefixed(SUS_TAG, method + ": notify uid:" + uid + ", icsUrl:" + icsUrl + ", type:" + type);
                // For example, a notify with type "1", uid "u1" and no icsUrl reuses the URL
                // stored under icsUrlKey(package, "u1") by an earlier type "0" call; if nothing
                // was stored, the empty value is kept.
                icsUrl = TextUtils.isEmpty(icsUrl) ? SubscriptionHelper.getInstance(context).
                        getSettingString(SubscriptionUtils.icsUrlKey(callingPackage, uid), icsUrl) : icsUrl;
                if (TextUtils.equals(type, "0")) {
                    SubscriptionHelper.getInstance(context).putBooleanSetting(callingPackage + "_subscription", true);
                }
                // The URL, the caller's latest uid and a cleared download-guide flag are saved
                // before the download starts, so later subscriptionUid or guideDownload calls see
                // this request.
                SubscriptionHelper.getInstance(context).putStringSetting(SubscriptionUtils.icsUrlKey(callingPackage, uid), icsUrl);
                SubscriptionHelper.getInstance(context).putStringSetting(SubscriptionUtils.subscriptionUuidKey(callingPackage), uid);
                SubscriptionHelper.getInstance(context).putBooleanSetting(SubscriptionUtils.guideDownloadKey(callingPackage), false);
                SubscriptionHelper.getInstance(context).startDownloadByUid(type, icsUrl, uid, callingPackage);
                bundle.putInt("resultCode", 0);
                return bundle;
            case "subscriptionUid":
                // The stored uid is written before the precondition check, so the reply carries it
                // even when a resultCode reports failure; success is signalled with statusCode
                // instead.
                String settingString = SubscriptionHelper.getInstance(context).getSettingString(SubscriptionUtils.subscriptionUuidKey(callingPackage), "");
                bundle.putString("uid", settingString);
                if (!checkPreconditions(extras, bundle, context)) {
                    CalendarLog.logWarn(SUS_TAG, method + ": statusCode " + bundle.getInt("resultCode"));
                    return bundle;
                }
                CalendarLog.logInfo(SUS_TAG, method + ": statusCode " + 0);
                bundle.putInt("statusCode", 0);
                return bundle;
            case "guideDownload":
                // Only the provider-wide permission guards this read; the flag defaults to false
                // and is cleared by each subscriptionResult.
                CalendarLog.logInfo(SUS_TAG, method + ": set download " + SubscriptionHelper.getInstance(context).
                        getSettingBoolean(SubscriptionUtils.guideDownloadKey(callingPackage), false));
                bundle.putBoolean("honorDownLoad", SubscriptionHelper.getInstance(context)
                        .getSettingBoolean(SubscriptionUtils.guideDownloadKey(callingPackage), false));
                return bundle;
            case "sub_setLimitCity":
                if (!isTrustedPackage(callingPackage)) {
                    CalendarLog.logWarn(SUS_TAG, method + ": no permission");
                    bundle.putInt("resultCode", 2004);
                    return bundle;
                }
                SubscriptionHelper.getInstance(context).putStringSetting("limit_car_city", arg);
                // break leads to the final return of a fresh Bundle, so the setter methods reply
                // with an empty Bundle rather than a resultCode.
                break;
            case "sub_setConfig":
                if (!isTrustedPackage(callingPackage)) {
                    CalendarLog.logWarn(SUS_TAG, method + ": no permission");
                    bundle.putInt("resultCode", 2004);
                    return bundle;
                }
                try {
                    // arg is read as a JSON object with key and value fields; key "theme" would
                    // store its value under "web_theme".
                    JSONObject jsonObject = new JSONObject(arg);
                    String key = CalendarUtils2.getJsonString("key", jsonObject);
                    String value = CalendarUtils2.getJsonString("value", jsonObject);
                    SubscriptionHelper.getInstance(context).putStringSetting("web_" + key, value);
                } catch (JSONException e) {
                    // When arg is not valid JSON it is stored whole under the literal key
                    // "web_key".
                    SubscriptionHelper.getInstance(context).putStringSetting("web_" + "key", arg);
                }
                break;
            case "sub_setConstellationIndex":
                if (!isTrustedPackage(callingPackage)) {
                    CalendarLog.logWarn(SUS_TAG, method + ": no permission");
                    bundle.putInt("resultCode", 2004);
                    return bundle;
                }
                // -1 is passed as the fallback for an arg that does not parse as an integer, and
                // the result is stored as is.
                int index = CalendarUtils.parseIntOrDefault(-1, arg);
                SubscriptionHelper.getInstance(context).putIntSetting(index, "constellation_index");
                break;
            default:
                break;
        }
        return new Bundle();
    }

    /**
     *校验调用方包名及签名
     *
     */
    private boolean isTrustedPackage(String callingPackage) {
        // Both checks must pass: the package name must be exactly this one and its signature from
        // getAppSignature must equal the fixed string below; either mismatch returns false.
        if (!"com.hihonor.hiboard".equals(callingPackage)) {
            return false;
        }
        String appSignature = SubscriptionUtils.getAppSignature(getContext(), callingPackage);
        if (!"d6bf427f6aa013b65de3ae4f8facb8a8644d4bb751e57c20467e65ca8c3473f3".equals(appSignature)) {
            return false;
        }
        return true;
    }

    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    private static boolean checkPreconditions(@Nullable Bundle extras, Bundle bundle, Context context) {
        // Checks run in a fixed order and the first failure wins: null context or extras gives
        // 2001, no network gives 1001, missing auto-update consent gives 1001 when
        // isChineseMainlandOrHkAndMo holds, and no privacy agreement gives 1003.
        if (context == null || extras == null) {
            CalendarLog.logWarn(SUS_TAG, "notify context is null");
            bundle.putInt("resultCode", 2001);
            return false;
        }
        if (!CalendarHelper2.isNetworkAvailable(context)) {
            CalendarLog.logWarn(SUS_TAG, "no net");
            bundle.putInt("resultCode", 1001);
            return false;
        }
        if (HnUtils.isChineseMainlandOrHkAndMo() && !CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            CalendarLog.logWarn(SUS_TAG, "no agree net");
            bundle.putInt("resultCode", 1001);
            return false;
        }
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logWarn(SUS_TAG, "have no agree.");
            bundle.putInt("resultCode", 1003);
            return false;
        }
        return true;
    }
}
