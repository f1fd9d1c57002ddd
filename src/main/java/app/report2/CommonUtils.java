/*
 * Static helpers used by the update dialogs: a metadata version read, byte-size formatting, quiet
 * closing, tap debouncing keyed by view id, and a market install check. Only isDuplicateClick
 * keeps state, in two static fields guarded by the class lock.
 */
package app.report2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import com.google.android.material.internal.c_2;

public final class CommonUtils {

    /**
     * Uptime of the previous isDuplicateClick call; 0 means there has been no call yet.
     */
    private static long lastClickTime = 0;

    private static int lastClickId = -1;

    /**
     * 获取更新能力版本号.
     *
     * @param context Context
     * @return float
     */
    public static float getUpdateSupportVersion(Context context) {
        // Stays 0 when the package is missing, has no metadata (the null Bundle access throws and
        // is caught) or lacks the key.
        float ver = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                packageManager.getApplicationInfo("com.hihonor.systemappsupdater",
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            ver = metaData.getFloat("update_support_version");
        } catch (Throwable th) {
            c_2.logException("CommonUtils", "getFloatData error", th);
        }
        return ver;
    }

    /**
     * 格式化文件大小.
     *
     * @param size 大小
     * @return 格式化后的大小
     */
    public static String formatSize(Long size) {
        String formatSize = "%s GB";
        float calVlue;
        // Below 1 GiB the MB unit is used, otherwise GB; under 10 KiB the value is pinned to
        // "0.01". For example 5242880 gives "5.00 MB" and 1610612736 gives "1.50 GB". A null size
        // throws on unboxing, and the decimal separator follows the default locale.
        if (size < 1024f * 1024f * 1024f) {
            formatSize = "%s MB";
        }

        NumberFormat nf = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.getDefault()));
        String value;
        if (size < 10 * 1024f) {
            value = "0.01";
        } else {
            if (size < (1024f * 1024f * 1024f)) {
                calVlue = size / (1024f * 1024f);
            } else {
                calVlue = size / (1024f * 1024f * 1024f);
            }
            value = nf.format(calVlue);
        }
        return String.format(Locale.getDefault(), formatSize, value);
    }

    /**
     * 静默关闭.
     *
     * @param closeable 可关闭对象
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable n) {
                c_2.logError("CommonUtils", "closeable close error");
            }
        }
    }

    /**
     * 是否是快速点击
     *
     * @param id id
     * @return 如果是快速点击则返回true，否则返回false
     */
    public static synchronized boolean isDuplicateClick(int id) {
        long currentTime = SystemClock.uptimeMillis();
        long tmpLastClickTime = lastClickTime;
        int tmpLastClickId = lastClickId;
        boolean isDup = false;
        // True only for the same id within 1000 ms of the previous call. State updates on every
        // call, so taps on one id at t, t+900 and t+1800 ms give false, true, true.
        if (id == tmpLastClickId) {
            if (tmpLastClickTime > 0 && currentTime - tmpLastClickTime < 1000) {
                isDup = true;
            }
        }
        lastClickTime = currentTime;
        lastClickId = id;
        return isDup;
    }

    /**
     * 检测应用市场是否存在.
     *
     * @param context Context
     * @return true 安装，false 没安装
     */
    public static boolean isAppMarketInstalled(Context context) {
        PackageInfo packageInfo = AppUtils.getPackageInfoOrNull(context, "com.hihonor.appmarket");
        if (packageInfo != null) {
            c_2.logInfo("CommonUtils", "market version:" + packageInfo.getLongVersionCode());
            return true;
        }
        return false;
    }

}
