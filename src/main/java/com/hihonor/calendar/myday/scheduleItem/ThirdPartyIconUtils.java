/*
 * Resolves the icon drawable shown for a third-party app on a My Day item. getIconDrawable first
 * asks PackageManager for the installed app's icon and accepts it only when it is a
 * BitmapDrawable. In every other case it falls back to getLocalIconDrawable, which looks the
 * package up in the static packageMap of bundled drawables. The calendar's own two packages get no
 * icon at all.
 */
package com.hihonor.calendar.myday.scheduleItem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * ThirdPartyIconUtils
 *
 */
public class ThirdPartyIconUtils {
    /**
     * Maps a package name to a bundled drawable resource id, filled once by the static block
     * below; packages without an entry get no local fallback, so getLocalIconDrawable returns null
     * for them.
     */
    public static Map<String, Integer> packageMap = new HashMap<>();

    static {
        packageMap.put(AppPackage.DINGDING, R.drawable.my_day_icon_dingding);
        packageMap.put(AppPackage.LARK, R.drawable.my_day_icon_lark);
        packageMap.put(AppPackage.WPS, R.drawable.my_day_icon_wps);
        packageMap.put(AppPackage.OUTLOOK, R.drawable.my_day_icon_outlook);
        packageMap.put(AppPackage.IQIYI, R.drawable.my_day_icon_iqiyi);
        packageMap.put(AppPackage.YOUKU, R.drawable.my_day_icon_youku);
        packageMap.put(AppPackage.TECENT, R.drawable.my_day_icon_tecent);
        packageMap.put(AppPackage.BILIBILI, R.drawable.my_day_icon_bilibili);
        packageMap.put(AppPackage.DOUYIN, R.drawable.my_day_icon_douyin);
        packageMap.put(AppPackage.KUAISHOU, R.drawable.my_day_icon_kuaishou);
        packageMap.put(AppPackage.HONOR_E, R.drawable.my_day_icon_honor_e);
    }

    /**
     * Package-name constants; Honor_E_LINK, HONOR_CALENDAR and HONOR_CALENDAR_PROVIDER have no
     * packageMap entry, and the last two are filtered out in getIconDrawable.
     */
    public interface AppPackage {
        String DINGDING = "com.alibaba.android.rimet"; // 钉钉安装包名
        String LARK = "com.ss.android.lark"; // 飞书
        String WPS = "cn.wps.moffice_eng"; // wps
        String OUTLOOK = "com.microsoft.office.outlook"; // outlook
        String IQIYI = "com.qiyi.video"; // 爱奇艺
        String YOUKU = "com.youku.phone"; // 优酷视频
        String TECENT = "com.tencent.qqlive"; // 腾讯视频
        String BILIBILI = "tv.danmaku.bili"; // BiliBili
        String DOUYIN = "com.ss.android.ugc.aweme"; // 抖音
        String KUAISHOU = "com.smile.gifmaker"; // 快手
        String HONOR_E = "com.hihonor.superapp.pre"; // HONOR_E
        String Honor_E_LINK = "com.ss.android.lark.honorelink"; // 荣耀E链的飞书
        String HONOR_CALENDAR = "com.hihonor.calendar"; // 系统日历
        String HONOR_CALENDAR_PROVIDER = "com.android.providers.calendar";// 系统日历数据
    }

    /**
     * 获取第三方应用图标，如果获取不到，返回本地图标
     *
     * @param LOG_TAG     log TAG
     * @param context     context
     * @param packageName packageName
     * @return Drawable
     */
    public static Drawable getIconDrawable(String LOG_TAG, Context context, String packageName) {
        try {
            if (packageName != null) {
                // Calendar-owned packages return null directly, skipping both the installed icon
                // and the local fallback.
                if (TextUtils.equals(packageName, AppPackage.HONOR_CALENDAR) ||
                        TextUtils.equals(packageName, AppPackage.HONOR_CALENDAR_PROVIDER)) {
                    return null;
                }
                // 获取PackageManager
                PackageManager pm = context.getPackageManager();

                // 获取应用程序信息
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName,
                        0);

                // 获取应用程序图标
                Drawable appIcon = applicationInfo.loadIcon(pm);

                // Icons that are not BitmapDrawable, such as adaptive icons, make this cast throw
                // ClassCastException, which the handler below routes to the bundled icon.
                return (BitmapDrawable) appIcon;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.warning(LOG_TAG, packageName + " is not found.");
        } catch (ClassCastException e) {
            // (BitmapDrawable) appIcon 转换抛出异常时
            Log.warning(LOG_TAG, packageName + " does not use BitmapDrawable as icon.");
        }
        // Reached for a null packageName, an uninstalled package or a non-bitmap icon; a null name
        // is not a HashMap key here, so that case yields null.
        return getLocalIconDrawable(context, packageName);
    }

    /**
     * 根据包名获取本地保存的appicon
     *
     * @param context     context
     * @param packageName packageName
     * @return 本地图标，没有对应图标时返回null
     */
    public static Drawable getLocalIconDrawable(Context context, String packageName) {
        // Only mapped packages resolve, e.g. AppPackage.WPS gives my_day_icon_wps, while an
        // unmapped name returns null.
        if (packageMap.containsKey(packageName)) {
            return ContextCompat.getDrawable(context, packageMap.get(packageName));
        }
        return null;
    }
}
