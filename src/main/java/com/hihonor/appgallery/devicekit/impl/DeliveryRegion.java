/*
 * Resolves the device's delivery country by trying local sources in order: the default locale's
 * country, then ro.product.locale.region, then ro.product.locale. Any of these that indicates
 * China yields CN. Otherwise the injected store invoker is asked over the network, and its JSON
 * reply gives the country. The lookup runs on a background task. China results and a successful
 * store result are cached in mCacheRegion, so later calls return the same Region. Store-path
 * failures return an empty country with a failure flag and are not cached, so a later call
 * retries.
 */
package com.hihonor.appgallery.devicekit.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hihonor.appgallery.base.os.HnSystemProperties;
import com.hihonor.appgallery.base.sim.HnSim;
import com.hihonor.appgallery.devicekit.DeviceKitLog;
import com.hihonor.appgallery.devicekit.api.IDeliveryRegion;
import com.hihonor.appgallery.devicekit.api.IInvokerParams;
import com.hihonor.appgallery.devicekit.api.IStoreInvoker;
import com.hihonor.appgallery.devicekit.api.InvokerResult;
import com.hihonor.appgallery.devicekit.api.Region;
import com.hihonor.hmf.annotation.ApiDefine;
import com.hihonor.hmf.tasks.Task;
import com.hihonor.hmf.tasks.Tasks;
import com.hihonor.secure.android.common.util.SafeString;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

@ApiDefine(uri = IDeliveryRegion.class)
public class DeliveryRegion implements IDeliveryRegion {
    private static final String TAG = "DeliveryRegion";

    /**
     * Sent as the "version" field of the store request body.
     */
    private static final String VERSION = "9.0.1";

    /**
     * Fallbacks used by getSettingsLocale when the default locale lacks a part; an empty script
     * means no script segment is emitted.
     */
    private static final String DEFAULT_COUNTRY = "US";
    private static final String DEFAULT_LANGUAGE = "en";
    private static final String DEFAULT_SCRIPT = "";

    /**
     * country_code: China
     */
    private static final String COUNTRY_CN = "CN";

    /**
     * Null until setStoreInvoker is called; while null, the store path returns NULL_INVOKER.
     */
    private IStoreInvoker mInvoker;

    /**
     * First resolved Region (a China flag or STORE_OK); once set, every later lookup returns it
     * without reading properties or calling the store.
     */
    private Region mCacheRegion;

    @Override
    public void setStoreInvoker(IStoreInvoker invoker) {
        // Rejecting null keeps a null mInvoker meaning only "never set".
        if (invoker == null) {
            throw new NullPointerException("invoker must not be null.");
        }

        mInvoker = invoker;
    }

    @Override
    public Task<Region> getDeliveryRegion(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }

        // The lookup reads system properties and may perform a network request through the
        // invoker, so it runs off the calling thread; the Task completes with the Region.
        return Tasks.callInBackground(new Callable<Region>() {
            @Override
            public Region call() {
                Region region = getDeliveryRegionImpl(context);
                DeviceKitLog.LOG.i(TAG,
                        "Delivery region, flag: " + region.getFlag() + ", region: " + region.getCountry());
                return region;
            }
        });
    }

    private Region getDeliveryRegionImpl(Context context) {
        // Cache hit, so none of the steps below run again.
        if (mCacheRegion != null) {
            return mCacheRegion;
        }

        //  2）获取系统设置的国家。
        //  3）判断是否是中国。
        if (isChina(getSettingsCountry())) {
            // The default locale's country matched CN case-insensitively, e.g. a zh_CN locale.
            mCacheRegion = new Region(COUNTRY_CN, Region.SETTINGS_COUNTRY);
            return mCacheRegion;
        }

        //  4）获取国码。
        //  5）判断收货国家是否是中国。
        String region = getRegion();

        //收货国家是否是中国？
        if (isChina(region)) {
            // The ro.product.locale.region property itself equals CN.
            mCacheRegion = new Region(COUNTRY_CN, Region.LOCALE_REGION);
            return mCacheRegion;
        }

        //  6）获取ro.product.locale.
        //  7）判断ro.product.locale中是否包含 "CN"。
        //    包含，则收货国家是中国；
        //    不包含，收货国家非中国。
        if (TextUtils.isEmpty(region) && toUpperCase(getLocale()).contains(COUNTRY_CN)) {
            // Reached only when the region property is empty; ro.product.locale is upper-cased and
            // searched for "CN" anywhere, e.g. "zh-cn" becomes "ZH-CN" and matches.
            mCacheRegion = new Region(COUNTRY_CN, Region.LOCALE_COUNTRY);
            return mCacheRegion;
        }

        // No local source indicated China, so ask the store.
        return getRegionFromStore(context);
    }

    /**
     * Checks the invoker and the network, then builds request parameters from the device's
     * country, locale, MCC and MNC.
     */
    private Region getRegionFromStore(Context context) {
        //非中国，使用ro.product.locale.region
        if (mInvoker == null) {
            return new Region("", Region.NULL_INVOKER);
        }

        // Without a connected network the request is not attempted.
        if (!hasActiveNetwork(context)) {
            return new Region("", Region.NO_NETWORK);
        }

        //1）读取ro.product.locale.region
        //2）读取ro.product.locale.
        //3）读取System设置中的language的ISO3166-1两个字符的国家码。
        String deliverCountry = getRegion();
        // If the region property is empty, the country is taken from ro.product.locale, e.g.
        // "en-GB" gives "GB"; if both are empty it stays "" and is sent as an empty value.
        if (TextUtils.isEmpty(deliverCountry)) {
            deliverCountry = getRegion(getLocale());
        }

        //4）以ro.product.locale.region为发货国家，读取system settings language为手机语言。
        //5）请求联网接口，传入locale(如果任何一个值为空请置空)、mcc、mnc、version("9.0.1")
        //   返回结果中获取"deliverCountry"的值（两个字符的国家码）为发货国家。
        return getRegionFromStore(new InvokerParams.Builder()
                        .setDeliverCountry(deliverCountry)
                        .setLocale(getSettingsLocale(Locale.getDefault()))
                        .setMcc(HnSim.getNetworkMcc())
                        .setMnc(HnSim.getNetworkMnc())
                        .setVersion(VERSION)
                        .build());
    }

    /**
     * Runs the invoker and maps its outcome to a Region flag; only a successful outcome is cached.
     */
    private Region getRegionFromStore(IInvokerParams params) {
        InvokerResult result;
        try {
            // Any exception thrown by the invoker becomes EXCEPTION_INVOKER; JSON errors are
            // handled inside parseResponse instead.
            result = parseResponse(mInvoker.invoker(params));
        } catch (Exception ex) {
            DeviceKitLog.LOG.e(TAG, "Exception when calling 'invoker'.");
            return new Region("", Region.EXCEPTION_INVOKER);
        }

        // Null means the invoker returned null, or its text was not a JSON object with an integer
        // rtnCode.
        if (result == null) {
            DeviceKitLog.LOG.e(TAG, "Null-result when calling 'invoker'.");
            return new Region("", Region.NULL_RESULT);
        }

        DeviceKitLog.LOG.i(TAG, "Response of 'client.https.getDeliverCountry', "
                + "rtnCode: " + result.getRtnCode() + ", : " + result.getDeliverCountry());
        // E.g. {"rtnCode":0,"deliverCountry":"de"} yields a cached Region "DE" with STORE_OK,
        // because Region upper-cases the country.
        if ((result.getRtnCode() == InvokerResult.RTNCODE_OK) && (!TextUtils.isEmpty(result.getDeliverCountry()))) {
            mCacheRegion = new Region(result.getDeliverCountry(), Region.STORE_OK);
            return mCacheRegion;
        }

        // E.g. a non-zero rtnCode or an empty deliverCountry; this result is not cached.
        return new Region("", Region.STORE_FAILURE);
    }

    /**
     * Parses the store reply: rtnCode is required, and getInt throws when it is missing, giving
     * null; deliverCountry is optional, and optString gives "" when it is absent.
     */
    private InvokerResult parseResponse(String responseString) {
        if (responseString != null) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int rtnCode = jsonObject.getInt("rtnCode");
                String deliverCountry = jsonObject.optString("deliverCountry");
                return new InvokerResult(rtnCode, deliverCountry);
            } catch (JSONException ex) {
                DeviceKitLog.LOG.e(TAG, "JSONException when parsing response.");
            }
        }

        return null;
    }

    private static boolean isChina(String country) {
        return COUNTRY_CN.equalsIgnoreCase(country);
    }

    private static String getSettingsCountry() {
        Locale locale = Locale.getDefault();
        // Never returns null, so isChina gets "" rather than null.
        return (locale != null) ? toNonNull(locale.getCountry()) : "";
    }

    private static String getRegion() {
        // Reads the system property with "" as the default.
        return toNonNull(HnSystemProperties.get("ro.product.locale.region", ""));
    }

    private static String getLocale() {
        return toNonNull(HnSystemProperties.get("ro.product.locale", ""));
    }

    private static String getRegion(String locale) {
        // Prefers the last '-' and falls back to the last '_', e.g. "zh_Hans_CN" gives "CN"; a
        // string with neither, such as "CN", is returned whole. Callers pass the non-null result
        // of getLocale().
        int endIndex = locale.lastIndexOf("-");
        if (endIndex == -1) {
            endIndex = locale.lastIndexOf("_");
        }
        if (endIndex != -1) {
            return SafeString.substring(locale, endIndex + 1);
        }

        return locale;
    }

    /**
     * Treats a missing ConnectivityManager, a denied query or a disconnected active network as no
     * network.
     */
    private static boolean hasActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = null;
            try {
                // A SecurityException leaves info null, which is reported as no network.
                info = cm.getActiveNetworkInfo();
            } catch (SecurityException ignored) {
                // Ignore
            }
            return (info != null) && info.isConnected();
        }

        return false;
    }

    /**
     * Builds the locale string sent to the store, replacing each empty part with its default, e.g.
     * zh-Hans-CN gives "zh_Hans_CN" and a locale with only language "fr" gives "fr_US".
     */
    private static String getSettingsLocale(Locale locale) {
        String language = DEFAULT_LANGUAGE;
        String script = DEFAULT_SCRIPT;
        String country = DEFAULT_COUNTRY;

        if (locale != null) {
            language = locale.getLanguage();
            script = locale.getScript();
            country = locale.getCountry();
        }

        if (TextUtils.isEmpty(language)) {
            language = DEFAULT_LANGUAGE;
        }

        if (TextUtils.isEmpty(script)) {
            script = DEFAULT_SCRIPT;
        }

        if (TextUtils.isEmpty(country)) {
            country = DEFAULT_COUNTRY;
        }

        return assembleICULocale(language, script, country);
    }

    /**
     * Joins the parts with '_', leaving out an empty script, e.g. ("en", "", "US") gives "en_US";
     * if language or country is empty, language is returned alone.
     */
    private static String assembleICULocale(String language, String script, String country) {
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(script)) {
                language = language + "_" + script + "_" + country;
            } else {
                language = language + "_" + country;
            }
        }

        return language;
    }

    private static String toNonNull(String str) {
        return (str == null) ? "" : str;
    }

    /**
     * Uses Locale.US so the case mapping does not depend on the device's default locale.
     */
    private static String toUpperCase(String str) {
        return (str == null) ? "" : str.toUpperCase(Locale.US);
    }
}
