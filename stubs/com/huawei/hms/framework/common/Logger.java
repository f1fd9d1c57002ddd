// Stand-in for the mobile services' logger (vendor SDK, served by no registry): writes to
// android.util.Log, as the network kit's logger does.
package com.huawei.hms.framework.common;

public final class Logger {
    private Logger() {
    }

    public static void v(String tag, Object message) {
        com.hihonor.framework.common.Logger.v(tag, message);
    }

    public static void d(String tag, Object message) {
        com.hihonor.framework.common.Logger.d(tag, message);
    }

    public static void w(String tag, Object message) {
        com.hihonor.framework.common.Logger.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        com.hihonor.framework.common.Logger.w(tag, message, throwable);
    }

    public static void w(String tag, String message, Object... args) {
        com.hihonor.framework.common.Logger.w(tag, message, args);
    }

    public static void e(String tag, Object message) {
        com.hihonor.framework.common.Logger.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        com.hihonor.framework.common.Logger.e(tag, message, throwable);
    }

    public static void e(String tag, String message, Object... args) {
        com.hihonor.framework.common.Logger.e(tag, message, args);
    }
}
