/*
 * Reads two platform facts. One is the split names of the com.hihonor.zalmeren package, taken from
 * PackageManager. The other is total RAM read from /proc/meminfo and expressed in GiB to one
 * decimal place. Failures are logged through LogUtils and turn into null or 0 rather than
 * exceptions.
 */
package com.hihonor.zalmeren.llm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Pattern;

/**
 * 工具类，在这里实现插件数据和内存大小的获取。
 *
 */
public class PluginDataUtil {
    public static final String AI_PLUGIN_ENGINE_PACKAGE_NAME = "com.hihonor.zalmeren";
    private static final String TAG = "PluginDataUtil";
    private static final String FILENAME_PROC_MEMINFO = "/proc/meminfo";
    private static final int BUFFER_SIZE = 2048;
    private static final int DECIMAL_CONVERSION_SIZE = 1024;
    private static final int TEN = 10;

    /**
     * 获取所有加载到aiplugineengine中的所有插件信息
     *
     * @param context 上下文对象
     * @return 所有插件名
     */
    public static String[] getAllPluginNames(Context context) {
        // Returns null in three cases: a null context, a null PackageManager, or a package that is
        // not installed.
        if (context == null) {
            LogUtils.error(TAG, "getPluginNames: context is null.");
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.error(TAG, "getMetaData: packageManager is null.");
            return null;
        }

        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(AI_PLUGIN_ENGINE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "getPluginNames: NameNotFoundException.");
        }

        // Returns the package's splitNames array as it is, with no copying or filtering.
        return packageInfo != null ? packageInfo.splitNames : null;
    }

    /**
     * 获取系统内存大小
     *
     * @return 内存大小
     */
    public static double getTotalMemorySize() {
        return getMemorySize("MemTotal");
    }

    private static double getMemorySize(String str) {
        try {
            FileReader fileReader = new FileReader(FILENAME_PROC_MEMINFO);
            String string = "";
            BufferedReader bufferedReader = new BufferedReader(fileReader, BUFFER_SIZE);
            // Stops at the first line containing the key followed by a colon. If no line matches,
            // string stays empty.
            for (; ; ) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (readLine.contains(str + ":")) {
                    // Keeps the text from the key onward, for example "MemTotal:  8000000 kB".
                    string = readLine.substring(readLine.indexOf(str + ":"));
                    break;
                }
            }
            bufferedReader.close();
            // All non-digits are stripped, so "MemTotal:  8000000 kB" yields "8000000". An empty
            // result fails the match and falls through to return 0. A number above the int range
            // makes parseInt throw, and the catch then also leads to 0.
            if (Pattern.compile("^[0-9]+$").matcher(string.replaceAll("\\D+", "")).find()) {
                long readSizeKb = Integer.parseInt(string.replaceAll("\\D+", ""));
                String memorySize = readSizeKb + "";
                // Converts kB to GiB and rounds to one decimal. For example, 8000000 / 1024 / 1024
                // = 7.629, times 10 = 76.29, rounded to 76, and divided by 10 gives 7.6.
                double mobilePhoneMemory =
                        (double) Math.round((double) Long.parseLong(memorySize) / DECIMAL_CONVERSION_SIZE
                                / DECIMAL_CONVERSION_SIZE
                                * TEN) / TEN;
                LogUtils.info(TAG, "get mobile phone " + str + " is :" + mobilePhoneMemory);
                return mobilePhoneMemory;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "get mobile phone" + str + "happen Exception.");
        }
        LogUtils.info(TAG, "can not get mobile phone " + str);
        // Reached when no key line was found, the digits did not match, or reading or parsing
        // threw.
        return 0;
    }
}
