/*
 * Exposes device, app and time facts as public methods, each tagged with a @FunctionName key, that
 * return plain booleans, strings or numbers. Several of them read the shared static sysContext.
 * appVersion is the only one that checks it for null and answers "test" without it; the others
 * dereference it directly. Version text comes from UpdateConfig.sdk_version, or else from DataBus
 * fields. The period checks delegate to SysContext, and TIMEPERIOD first compares the current and
 * last network records.
 */
package com.calrorix.android.common.update.exp.function;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.calrorix.android.common.update.config.UpdateConfig;
import com.calrorix.android.contacts.common.DataBus;
import com.calrorix.android.contacts.common.util.SysInfoUtil;
import com.calrorix.scene.context.ContextHolder;
import com.calrorix.scene.function.FunctionName;
import com.calrorix.scene.log.LogUtil;
import com.calrorix.scene.network.NetworkRecord;
import com.calrorix.scene.platform.SysContext;

import java.util.Locale;
import java.util.Random;

public class PlatformFunctions {
    public final String TAG = "PlatformFunctions";
    /**
     * Static, so every instance shares one context; nothing in this class assigns it.
     */
    public static SysContext sysContext = null;

    public PlatformFunctions() {
    }

    @FunctionName("SYSTS")
    public Long sysTimestamp() {
        // Whole seconds since the epoch; integer division drops the milliseconds, e.g. 12999 ms
        // gives 12.
        return System.currentTimeMillis() / 1000L;
    }

    @FunctionName("PLATFORM")
    public String sysPlatform() {
        return "android";
    }

    @FunctionName("FACTORY")
    public String sysFactory() {
        return Build.MANUFACTURER;
    }

    @FunctionName("BRAND")
    public String sysBrand() {
        return Build.BRAND;
    }

    @FunctionName("M")
    public String sysModel() {
        String model = Build.MODEL;
        // A null model becomes an empty string so callers never get null here.
        return model == null ? "" : model;
    }

    @FunctionName("V")
    public String appVersion() {
        SysContext context = sysContext;
        if (context == null) {
            return "test";
        }
        String version;
        // A configured SDK version takes priority over the DataBus fields.
        if (!TextUtils.isEmpty(UpdateConfig.sdk_version)) {
            version = UpdateConfig.sdk_version;
        } else {
            // This writes the default into the shared DataBus field, so later readers also see
            // 1.0.0.
            if (DataBus.APP_VERSION == null) {
                DataBus.APP_VERSION = "1.0.0";
            }
            // The build number is appended after a dot when present, e.g. version 2.3.1 with build
            // 45 gives 2.3.1.45.
            version = DataBus.APP_BUILD != null ? DataBus.APP_VERSION + "." + DataBus.APP_BUILD
                    : DataBus.APP_VERSION;
        }
        return version;
    }

    @FunctionName("UIV")
    public int appUIVersion() {
        return DataBus.PRO_ID;
    }

    /**
     * 获取渠道。
     */
    @FunctionName("C")
    public String appChannel() {
        // Concatenating with an empty string turns DataBus.CID into its text form.
        return "" + DataBus.CID;
    }

    @FunctionName("ROOT")
    public boolean sysRooted() {
        return false;
    }

    /**
     * 后台下发的文件更新百分比, 100为必出.<br>
     * 客户端采用随机数1-100进行随机, 用于随机判定此信息是否触发更新.
     *
     * @param randomRate 百分比
     */
    @FunctionName("R")
    public boolean appFileRate(int randomRate) {
        // nextInt(100) + 1 gives 1 to 100, so a rate of 100 is always true, 0 always false, and 30
        // is true about 30 times in 100.
        return randomRate >= new Random().nextInt(100) + 1;
    }

    /**
     * 判断文件是否存在
     */
    @FunctionName("FE")
    public boolean sysFileExisting(String file) {
        return sysContext.isFileExisting(file);
    }

    @FunctionName("PI")
    public boolean sysPackageInstalled(String pkgName) {
        return sysContext.isPackageInstalled(pkgName);
    }

    @FunctionName("PV")
    public String sysPackageVersion(String pkgName) {
        // An empty name, a missing holder, context or PackageManager, or a failed lookup such as
        // an uninstalled package all fall through to an empty string; the stack trace prints only
        // in DEBUG mode.
        if (!TextUtils.isEmpty(pkgName)) {
            ContextHolder holder = sysContext.contextHolder;
            if (holder != null) {
                Context context = holder.context;
                if (context != null) {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        try {
                            return packageManager.getPackageInfo(pkgName, 0).versionName;
                        } catch (Exception e) {
                            if (UpdateConfig.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    @FunctionName("SDK")
    public int sysSdk() {
        return Build.VERSION.SDK_INT;
    }

    @FunctionName("LANG")
    public String sysLanguage() {
        // Returns the language name as shown in the default locale, while sysCountry returns the
        // locale's country code, which may be empty.
        return Locale.getDefault().getDisplayLanguage();
    }

    @FunctionName("COUNTRY")
    public String sysCountry() {
        return Locale.getDefault().getCountry();
    }

    @FunctionName("ID")
    public String sysImei() {
        return sysContext.getImei();
    }

    @FunctionName("PERIOD")
    public boolean sysPeriod(String startTime, String endTime) {
        return sysContext.isInPeriod(startTime, endTime);
    }

    @FunctionName("TIMEPERIOD")
    public boolean sysTimePeriod(String startTime, String endTime, long delay) {
        SysContext context = sysContext;
        NetworkRecord current = context.currentRecord;
        if (current != null) {
            // The delay is stored on the current record before the comparison, so it is kept even
            // when the check below does not return.
            current.delay = delay;
            try {
                // 与上次记录相同且已超过延时
                if (context.lastRecord != null && !TextUtils.isEmpty(context.lastRecord.name)
                        && context.lastRecord.name.equals(context.currentRecord.name)
                        && System.currentTimeMillis() - context.lastRecord.time > delay) {
                    return true;
                }
            } catch (Exception e) {
                // Any failure during the comparison is only logged, and the result falls back to
                // the period check.
                LogUtil.error("f", "exception" + e);
            }
        }
        return context.isInPeriod(startTime, endTime);
    }

    @FunctionName("WIFI")
    public boolean sysWifi() {
        ContextHolder holder = sysContext.contextHolder;
        if (holder != null) {
            Context context = holder.context;
            if (context != null) {
                // Without a holder or context the answer is false rather than an error.
                return SysInfoUtil.isWifiConnected(context);
            }
        }
        return false;
    }

    @FunctionName("TIMEWIFI")
    public boolean sysTimeWifi(long delay) {
        return sysContext.isTimeWifi(delay);
    }
}
