/*
 * Answers binder calls from one permitted package to store subscription settings or to pin a
 * widget card; the provider's other entry points do nothing. The caller's package name must match
 * a fixed value. Its signature digest, fetched through SubscriptionUtils, must equal a fixed
 * constant before any method name is dispatched. Accepted setting calls write through the
 * SubscriptionHelper singleton and return an empty Bundle. The widget call returns the launcher
 * result code, and rejected callers get the no-permission code.
 */
package com.hihonor.calendar.subscription;

import app.calendar.util.CalendarUtils2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.calendar.subscription.widget.AlmanacWidgetManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionSyncProvider extends ContentProvider {

    private static final String TAG = "SubscriptionSyncProvider";

    /**
     * Field names read from the JSON object passed as the argument of the config method; the
     * stored setting key is web_ followed by the value of the key field.
     */
    private static final String KEY = "key";
    private static final String VALUE = "value";

    private static final String RESULT = "resultCode";
    /**
     * Result code placed under resultCode for callers that fail the package or signature check.
     */
    private static final int ERR_NO_PERMISSION = 2004;

    /**
     * Compared with the digest that SubscriptionUtils.getAppSignature returns for the calling
     * package; String.equals is case-sensitive, so the digest must come back in the same letter
     * case.
     */
    private static final String HB_SIGN = "d6bf427f6aa013b65de3ae4f8facb8a8644d4bb751e57c20467e65ca8c3473f3";

    private static final String METHOD_SUB_SET_CONST_INDEX = "sub_setConstellationIndex";
    private static final String METHOD_SUB_SET_LIMIT_CITY = "sub_setLimitCity";
    private static final String METHOD_SUB_SET_CONF = "sub_setConfig";
    private static final String METHOD_SUB_SET_ALMANAC_WIDGET = "sub_setAlmanacWidget";

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final int update(Uri uri,
                      ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        super.call(method, arg, extras);
        Bundle bundle = new Bundle();
        String pkg = getCallingPackage();

        // Stays at the no-permission value unless the widget branch replaces it.
        int resultCode = ERR_NO_PERMISSION;

        CalendarLog.logInfoDetail(TAG, "binder call pkg: " + pkg + ", method:" + method);
        // Only the HiBoard package signed with the expected certificate may call in
        if ("com.hihonor.hiboard".equals(pkg)
                && HB_SIGN.equals(SubscriptionUtils.getAppSignature(getContext(), pkg))) {
            // 入参定义：method:方法 参数  extras：额外信息
            switch (method) {
                case METHOD_SUB_SET_CONST_INDEX:
                    int index = CalendarUtils.parseIntOrDefault(-1, arg);
                    SubscriptionHelper.getInstance(getContext()).putIntSetting(index, "constellation_index");
                    break;
                case METHOD_SUB_SET_LIMIT_CITY:
                    SubscriptionHelper.getInstance(getContext()).putStringSetting("limit_car_city", arg);
                    break;
                case METHOD_SUB_SET_CONF:
                    try {
                        // An argument that is not a JSON object falls to the catch block, which
                        // stores the whole raw string under web_key instead.
                        JSONObject config = new JSONObject(arg);
                        String key = CalendarUtils2.getJsonString(KEY, config);
                        String value = CalendarUtils2.getJsonString(VALUE, config);
                        SubscriptionHelper.getInstance(getContext()).putStringSetting("web_" + key, value);
                    } catch (JSONException e) {
                        SubscriptionHelper.getInstance(getContext()).putStringSetting("web_key", arg);
                    }
                    break;
                case METHOD_SUB_SET_ALMANAC_WIDGET:
                    // Only this branch returns a result code on success; it is whatever
                    // AlmanacWidgetManager reports for adding the almanac card.
                    resultCode = AlmanacWidgetManager.addCardToLauncher(getContext(), "almanac");
                    bundle.putInt(RESULT, resultCode);
                    return bundle;
                default:
                    break;
            }
            // Setting methods and unknown method names both return an empty Bundle, so callers
            // cannot tell them apart by the reply.
            return new Bundle();
        } else {
            CalendarLog.logWarn(TAG, method + ": no permission");
            bundle.putInt(RESULT, resultCode);
        }
        return bundle;
    }
}
