/*
 * Resolves service URLs for string keys through a GrsClient held by a lazily created singleton.
 * getServerUrl first checks the user's network consent and then calls initGrs. initGrs builds a
 * new client only when the device country property is non-empty and either differs from the
 * country the current client was built for or no client exists yet. initGrs and getServerUrl both
 * synchronize on the instance, so the country and client fields change together.
 */
package com.hihonor.calendar.subscription.grs;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;

import java.util.Locale;

public class CloudGrs {

    public static final String ROOT = "ROOT";

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile CloudGrs sInstance;
    private static final String TAG = CloudGrs.class.getSimpleName();
    private static final String APP_NAME = "HwCalendar";

    private volatile GrsClient mGrsClient;
    /**
     * Upper-cased country that the current mGrsClient was built for; each initGrs call compares
     * against it.
     */
    private volatile String mLastInitCountry;

    // 单例
    public static CloudGrs getInstance() {

        if (sInstance == null) {
            synchronized (CloudGrs.class) {
                if (sInstance == null) {
                    sInstance = new CloudGrs();
                }
            }
        }

        return sInstance;
    }

    /**
     * 先检查国家是否为空，再看国家是否更换; 国家变化或mGrsClient为空时重新创建GrsClient
     */
    public synchronized void initGrs() {
        String nowCountry = SystemPropertiesEx.get("msc.sys.country", "");

        if (TextUtils.isEmpty(nowCountry)) {
            return;
        }

        // The English locale keeps the upper-casing independent of the device language, so the
        // same country code compares equal on every device.
        nowCountry = nowCountry.toUpperCase(new Locale("EN"));
        if (nowCountry.equalsIgnoreCase(mLastInitCountry) && mGrsClient != null) {
            Log.i(TAG, "Country not change: " + nowCountry);
            return;
        }

        GrsBaseInfo grsInfo = new GrsBaseInfo();
        grsInfo.setAppName("calendarHonor");
        grsInfo.setSerCountry(nowCountry);
        Context context = Utils.getAppContext();
        GrsApp.getInstance()
            .setAppConfigName("grs_calendar_global_route_config.json");

        mLastInitCountry = nowCountry;
        mGrsClient = new GrsClient(context, grsInfo);

    }

    /**
     * getServerUrl 根据key获取绑定的URL
     *
     * @param key key
     * @param defaultUrl defaultUrl
     * @return 服务器的URL，key为空或不允许联网时返回""
     */
    public synchronized String getServerUrl(String key, String defaultUrl) {
        Log.info(TAG, "getServerUrl");
        // 传入的key是否是空
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // GRS更新初始化
        String url = "";
        // An empty key, missing consent, or a client never built because the country was empty all
        // yield "", never defaultUrl.
        if (isAllowAccessNet()) {
            initGrs();
            if (mGrsClient != null) {
                url = mGrsClient.synGetGrsUrl(key, defaultUrl);
            }
        }
        return url;
    }

    public static boolean isAllowAccessNet() {
        boolean isAllowSubscription = TrueSubscriptionUtils.isUserAllowSubscription(Utils.getAppContext());
        if (!isAllowSubscription) {
            Log.error(TAG, "isAllowAccessNet not all access Internet");
        }
        return isAllowSubscription;
    }
}
