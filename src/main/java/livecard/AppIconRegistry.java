/*
 * Resolves an icon Drawable for a package name. getAppIcon first asks the PackageManager for the
 * installed app's icon. If that yields nothing usable, it falls back to bundled drawables kept in
 * a static map from package name to resource id, which is filled once when the class loads.
 */
package livecard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.helper.MiscHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.HashMap;

public final class AppIconRegistry {
    /**
     * Keys are package-name Strings and values are Integer drawable resource ids; getAppIcon
     * unboxes the value, so any other value type would throw ClassCastException there.
     */
    public static HashMap appIcons;

    static {
        HashMap hashMap = new HashMap();
        appIcons = hashMap;
        MiscHelper.putTwoEntries(R.drawable.my_day_icon_dingding, hashMap, "com.alibaba.android.rimet", R.drawable.my_day_icon_lark, "com.ss.android.lark");
        MiscHelper.putTwoEntries(R.drawable.my_day_icon_wps, appIcons, "cn.wps.moffice_eng", R.drawable.my_day_icon_outlook, "com.microsoft.office.outlook");
        MiscHelper.putTwoEntries(R.drawable.my_day_icon_iqiyi, appIcons, "com.qiyi.video", R.drawable.my_day_icon_youku, "com.youku.phone");
        MiscHelper.putTwoEntries(R.drawable.my_day_icon_tecent, appIcons, "com.tencent.qqlive", R.drawable.my_day_icon_bilibili, "tv.danmaku.bili");
        MiscHelper.putTwoEntries(R.drawable.my_day_icon_douyin, appIcons, "com.ss.android.ugc.aweme", R.drawable.my_day_icon_kuaishou, "com.smile.gifmaker");
        appIcons.put("com.hihonor.superapp.pre", Integer.valueOf(R.drawable.my_day_icon_honor_e));
    }

    public static Drawable getAppIcon(Context context, String tag, String packageName) {
        Drawable icon;
        // A null package and the two calendar package names skip the installed-app lookup and go
        // straight to the map.
        if (!(packageName == null || TextUtils.equals(packageName, "com.hihonor.calendar") || TextUtils.equals(packageName, "com.android.providers.calendar"))) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // The cast rejects icons that are not BitmapDrawable; that failure, like a missing
                // package, is logged and falls through to the map lookup below.
                return (BitmapDrawable) packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                CalendarLog.logWarnMessage(tag, packageName + " is not found.");
            } catch (ClassCastException e) {
                CalendarLog.logWarnMessage(tag, packageName + " does not use BitmapDrawable as icon.");
            }
        }
        // Returns null when neither source yields an icon, for example for an uninstalled package
        // that is absent from the map.
        if (appIcons.containsKey(packageName)) {
            icon = ContextCompat.getDrawable(context, ((Integer) appIcons.get(packageName)).intValue());
        } else {
            icon = null;
        }
        return icon;
    }
}
