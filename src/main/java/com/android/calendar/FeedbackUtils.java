/*
 * Sends feedback as a JSON body holding a header and a data object through the shared
 * HttpRequestClient and returns the response text. setHeader must run first: it builds the static
 * header with device and app details, a random request id and an HMAC signature, and post reuses
 * that object on every call. Each failure that post checks for ends in an empty string rather than
 * an exception.
 */
package com.android.calendar;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.HttpRequestClient;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackUtils {
    public static final int DEFAULT_VALUE = 0;
    private static JSONObject header;
    private static final SecureRandom random = new SecureRandom();

    static String post(String url, JSONObject data) {
        String result = "";
        HttpRequestClient httpRequestClient = HttpRequestClient.getInstance();
        if (httpRequestClient.getClient() == null) {
            CalendarLog.logError("FeedBackUtils", "getDingCalDavInfo, OkHttp Client is null.");
            return "";
        }
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        httpRequestClient.setHeaders(headers);
        JSONObject requestBody = new JSONObject();
        try {
            // header is the static object built by setHeader and is embedded as it is, so its
            // requestId and sign stay the same across posts until setHeader runs again.
            requestBody.put("header", header);
            requestBody.put("data", data);
        } catch (JSONException e) {
            CalendarLog.logWarn("FeedBackUtils", "params parse fail");
        }
        Response response = httpRequestClient.post(url, requestBody.toString());
        if (response == null) {
            CalendarLog.logWarn("FeedBackUtils", "feedback post fail");
            return result;
        }
        CalendarLog.logInfo("FeedBackUtils", "responseCode=" + response.code());
        if (response.body() == null) {
            CalendarLog.logWarn("FeedBackUtils", "body is null");
            return result;
        }
        try {
            result = response.body().string();
        } catch (IOException e) {
            CalendarLog.logInfo("FeedBackUtils", "parse json error");
        }
        // A body that is empty or fails to read also yields an empty string, the same value as a
        // failed request.
        return !TextUtils.isEmpty(result) ? result : "";
    }

    public static void setHeader(Context context) {
        JSONObject jsonObject = new JSONObject();
        header = jsonObject;
        try {
            // deviceId holds the current time in milliseconds rather than a hardware id, and brand
            // holds the package name.
            jsonObject.put("deviceId", String.valueOf(System.currentTimeMillis()));
            header.put("brand", context.getPackageName());
            header.put("model", Build.MODEL);
            String release = Build.VERSION.RELEASE;
            header.put("osVersion", release);
            header.put("appVersion", HnUtils.getVersionName(context, context.getPackageName()));
            header.put("romVersion", release);
            header.put("language", context.getResources().getConfiguration().locale.getLanguage());
            String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            StringBuilder sb = new StringBuilder(16);
            // requestId is 16 characters, each drawn by SecureRandom from the 62 letters and
            // digits.
            for (int i = 0; i < 16; i++) {
                SecureRandom secureRandom = random;
                sb.append(alphabet.charAt(secureRandom.nextInt(alphabet.length())));
            }
            header.put("requestId", sb.toString());
            // sign is put last, so its input covers every value above and never the signature
            // itself.
            header.put("sign", sign(header));
        } catch (JSONException e) {
            CalendarLog.logWarn("FeedBackUtils", "params parse fail");
        }
    }

    private static String sign(JSONObject jsonObject) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = jsonObject.keys();
        // Values are joined in the order keys() yields them, with no separators and no key names,
        // then trimmed.
        while (it.hasNext()) {
            String key = it.next();
            try {
                sb.append(jsonObject.get(key));
            } catch (JSONException e) {
                CalendarLog.logInfo("FeedBackUtils", "add json error");
            }
        }
        String content = sb.toString().trim();
        try {
            // HMAC-SHA256 over the string's bytes, Base64-encoded; if the Mac cannot be created or
            // initialised, sign becomes an empty string.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("YOUR_HMAC_SECRET_KEY".getBytes(), "HmacSHA256"));
            byte[] signature = mac.doFinal(content.getBytes());
            return Base64.getEncoder().encodeToString(signature);
        } catch (Exception e) {
            CalendarLog.logInfo("FeedBackUtils", "generateSign error");
            return "";
        }
    }

    public interface FeedbackCallback {
    }
}
