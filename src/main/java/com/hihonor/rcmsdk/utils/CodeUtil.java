/*
 * Shared helpers: null-tolerant string and collection checks, lenient number parsing that falls
 * back to 0 or false, SharedPreferences reads and writes, list joining, SHA-256 hex digests and
 * two logging paths. isEmpty treats blank text and the literal word "null" as empty, and
 * setString, parseLong and parseInt rely on it. log(String, String) appends timestamped lines to a
 * file only when the RiskConfig from ScasCheckClient turns logging on. log(String, Throwable)
 * always writes to Android's logcat.
 */
package com.hihonor.rcmsdk.utils;

import app.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hihonor.rcmsdk.client.ScasCheckClient;
import com.hihonor.rcmsdk.domain.RiskConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CodeUtil {

    public static boolean collectIsEmpty(final Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    public static void setString(Context context, String key, String value) {
        // Blank values and "null" are skipped, so a stored value cannot be cleared or overwritten
        // with empty text through this method.
        if (isEmpty(value)) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() writes synchronously and blocks the caller until the write ends.
        editor.commit();
    }

    public static String getString(Context context, String name) {
        // A null context gives "" while a missing key gives null, so callers must handle both.
        if (context == null) {
            return "";
        }
        SharedPreferences chatRec =
                context.getSharedPreferences("", Context.MODE_PRIVATE);
        return chatRec.getString(name, null);
    }

    /**
     * A null list gives null and an empty one gives ""; otherwise elements are appended by their
     * string value, so [1, null, "a"] with "," gives "1,null,a".
     */
    public static String join(List<Object> params, String separator) {
        if (params == null) {
            return null;
        } else if (params.size() == 0) {
            return "";
        }
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            if (i > 0) {
                tmp.append(separator);
            }
            tmp.append(params.get(i));
        }
        return tmp.toString();
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only text and "null" in any case count as empty: "  " and "NULL" return true,
        // but " null " returns false because equalsIgnoreCase checks the untrimmed string.
        if (str == null || str.trim().equals("") || "null".equalsIgnoreCase(str)) {
            return true;
        }
        return false;
    }

    public static boolean parseBool(Object b) {
        boolean result = false;
        if (b == null) {
            return result;
        }
        try {
            // Only "true" in any letter case yields true; "1" or "yes" yield false.
            result = Boolean.parseBoolean(String.valueOf(b));
        } catch (Exception e) {
            Log.d("CodeUtil", "parseBool=" + e.getMessage());
        }
        return result;
    }


    public static long parseLong(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        long result = 0;
        try {
            // Surrounding spaces, decimals or values beyond the long range make parsing fail, and
            // 0 is returned.
            result = Long.parseLong(str);
        } catch (Exception e) {
            Log.d("CodeUtil", "parseLong=" + e.getMessage());
        }
        return result;
    }
    public static int parseInt(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        int result = 0;
        try {
            // Parsed as a float and then truncated: "3.9" gives 3, "-2.5" gives -2 and "1e3" gives
            // 1000; values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and
            // 16777217 comes back as 16777216 through float rounding.
            result = (int) Float.parseFloat(str);
        } catch (Exception e) {
            Log.d("CodeUtil", "parseInt=" + e.getMessage());
        }
        return result;
    }

    public static void log(String tag, String message) {
        RiskConfig riskConfig = ScasCheckClient.getRiskConfig();
        // Does nothing unless a RiskConfig exists and has logging switched on.
        if (riskConfig == null || !riskConfig.isOpenLog()) {
            return;
        }
        // The path is plain concatenation, so getSensitiveFilePath must end with a separator for
        // the file to sit inside that directory.
        String logFilePath = riskConfig.getSensitiveFilePath() + "risk_log.txt";
        String content = StringUtils.concat(tag, ":", message);
        File file = new File(logFilePath);
        // 日志文件超过200KB时删除
        if (file.exists() && file.length() > 204800L) {
            // The size check runs before each write, so the file can grow slightly past 204800
            // bytes before the next call deletes it and starts a new one.
            file.delete();
        }
        // FileWriter in append mode creates the file when it is missing; write failures only reach
        // logcat.
        try (Writer writer = new FileWriter(logFilePath, true);
             BufferedWriter bufferedWriter = new BufferedWriter(writer)) {
            // Lines look like "2000-01-01 12:00:00|tag:message" and use the device's default time
            // zone.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            bufferedWriter.write(time + "|" + content);
            bufferedWriter.newLine();
        } catch (IOException e) {
            Log.e("appendToFile exception", e.getMessage());
        }
    }


    public static void log(String msg, Throwable tr) {
        // tr must be non-null; only the top stack frame is reported, as in "Error at
        // Foo.bar(Foo.java:42): boom".
        StackTraceElement[] stackTraceElements = tr.getStackTrace();
        if (stackTraceElements.length > 0) {
            StackTraceElement element = stackTraceElements[0];
            Log.e(msg, String.format(
                    "Error at %s.%s(%s:%d): %s",
                    element.getClassName(),
                    element.getMethodName(),
                    element.getFileName(),
                    element.getLineNumber(),
                    tr.getMessage()));
        } else {
            Log.e(msg, "Error: " + tr.getMessage());
        }
    }

    /**
     * Returns null for null or empty input and when SHA-256 is unavailable; getBytes uses the
     * platform default charset, so non-ASCII text hashes the same only where the default charsets
     * agree.
     */
    public static String SHA256(final String strText) {
        if (strText == null || strText.length() <= 0) {
            return null;
        }
        MessageDigest messageDigest;
        String strResult = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(strText.getBytes());
            byte byteBuffer[] = messageDigest.digest();
            StringBuffer strHexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < byteBuffer.length; i++) {
                // Masking keeps the byte unsigned; 0x0a yields "a", which is padded to "0a", so
                // the digest is always 64 characters.
                String hex = Integer.toHexString(0xff & byteBuffer[i]);
                // 高密度的字节转换为十六进制数，0就不显示了，所以补0
                if (hex.length() == 1) {
                    strHexString.append('0');
                }
                strHexString.append(hex);
            }
            strResult = strHexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.d("CodeUtil", e.getMessage());
        }

        return strResult;
    }
}
