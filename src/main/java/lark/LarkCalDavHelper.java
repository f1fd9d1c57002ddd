/*
 * Posts a small JSON body naming the device to a configuration URL taken from a string resource,
 * sending a bearer token, and returns the raw response text. The body of any status code is
 * returned, and the status itself is only logged. With no client, no response or no readable body
 * the result is the empty string, so callers must treat empty as failure.
 */
package lark;

import android.content.Context;

import com.hihonor.calendar.HttpRequestClient;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fetch lark caldav info
 *
 */
public final class LarkCalDavHelper {
    public static String fetchLarkCalDavInfo(Context context, String accessToken) {
        String responseBody = "";
        HttpRequestClient httpClient = HttpRequestClient.getInstance();
        if (httpClient.getClient() == null) {
            CalendarLog.logInfo("LarkSubscription", "getLarkCalDavInfo, OkHttp Client is null.");
            return responseBody;
        }

        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("Authorization", "Bearer " + accessToken);
        headMap.put("Content-Type", "application/json");
        // Headers are handed to the shared client before post is called, so this order must be
        // kept.
        httpClient.setHeaders(headMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_name", "Acme");
        } catch (JSONException e) {
            CalendarLog.logWarn("LarkSubscription", "put json fail");
        }
        // If the put failed, the body sent is just an empty JSON object.
        String bodyStr = jsonObject.toString();
        Response response = httpClient.post(context.getResources().getString(R.string.lark_caldav_conf), bodyStr);
        if (response == null) {
            CalendarLog.logWarn("LarkSubscription", "get lark CalDavInfo fail");
            return responseBody;
        }
        int responseCode = response.code();
        try {
            // A null body leaves the empty default in place.
            if (response.body() != null) {
                responseBody = response.body().string();
            }
        } catch (IOException ioe) {
            CalendarLog.logWarn("LarkSubscription", "read body fail");
        }
        androidx.concurrent.futures.a_2.g(responseCode, "responseCode1=", "LarkSubscription");
        return responseBody;
    }
}
