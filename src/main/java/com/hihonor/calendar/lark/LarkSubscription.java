/*
 * Talks to a calendar web service through the shared OkHttpHelper singleton, authorising each
 * request with a bearer access token. getCalendarList fetches calendar ids,
 * subscriptLarkEventChange posts one subscription request per id, and getLarkCalDavInfo posts a
 * device name and returns the raw reply. The ids returned by the first method are what the second
 * method expects. Each method writes its headers onto the singleton with setHeader just before its
 * request, so those headers are shared state that later requests also see. Failures never throw:
 * they are logged and yield an empty list, a skipped id or an empty string.
 */
package com.hihonor.calendar.lark;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.OkHttpHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.fsdd.help.GsonUtil;
import com.hihonor.calendar.lark.bean.LarkCalendarList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LarkSubscription {

    public static final String AUTHORIZATION = "Authorization";

    /**
     * Kept with its trailing space so that appending a token gives a header value such as "Bearer
     * abc".
     */
    public static final String BEARER = "Bearer ";
    /**
     * Query appended to the list URL: it asks for a page size of 10 with empty page and sync
     * tokens, and no later page is ever requested, so only the calendars in that first reply are
     * returned.
     */
    private static final String CALENDAR_LIST_LAST_QUERY = "?page_size=10&page_token=&sync_token=";

    private static final String TAG = "LarkSubscription";

    /**
     * Queries the ids of the user's Lark calendars.
     */
    public static List<String> getCalendarList(Context context, String accessToken) {
        // Returned as is on every failure path, so callers get an empty list rather than null.
        List<String> calendarEventIdList = new ArrayList<>();
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        if (okHttpHelper.getOkHttpClient() == null || context == null
            || TextUtils.isEmpty(accessToken)) {
            Log.i(TAG, "getLarkCalDavInfo, OkHttp Client is null.");
            return calendarEventIdList;
        }
        HashMap<String, String> header = new HashMap<>();
        String authorization = BEARER + accessToken;
        header.put(AUTHORIZATION, authorization);
        header.put("Content-Type", "application/json");
        // Headers are stored on the shared helper, so they must be set before the get call below,
        // and they stay set for whatever request uses the helper next.
        okHttpHelper.setHeader(header);
        Response response = okHttpHelper.get(
            context.getResources().getString(R.string.lark_calendar_list) + CALENDAR_LIST_LAST_QUERY,
            null);
        if (response == null) {
            Log.w(TAG, "get calendars list fail");
            return calendarEventIdList;
        }
        String respBody = "";
        try {
            if (response.body() != null) {
                // A response body can be read only once; if reading fails, respBody stays empty
                // and the parse below receives that empty string.
                respBody = response.body().string();
            }
        } catch (IOException e) {
            Log.w(TAG, "read body fail");
        }
        LarkCalendarList larkCalendarList = GsonUtil.gsonToBean(respBody, LarkCalendarList.class);
        if (larkCalendarList == null || larkCalendarList.getData() == null) {
            Log.w(TAG, "parse calendars list fail");
            return calendarEventIdList;
        }
        List<LarkCalendarList.LarkCalendarBean> calendarBeanList = larkCalendarList.getData()
            .getCalendar_list();
        // Ids are added in the order the reply lists them, and duplicates are kept.
        for (int i = 0; i < calendarBeanList.size(); i++) {
            calendarEventIdList.add(calendarBeanList.get(i).getCalendar_id());
        }
        return calendarEventIdList;
    }

    /**
     * Subscribes to event changes of each given calendar.
     */
    public static void subscriptLarkEventChange(Context context, String accessToken,
        List<String> calendarEventIdList) {
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        if (okHttpHelper.getOkHttpClient() == null) {
            Log.i(TAG, "getLarkCalDavInfo, OkHttp Client is null.");
            return;
        }
        // Headers are rebuilt and set again for every id because each post goes through the shared
        // helper; a null response skips only that id and the loop carries on.
        for (int i = 0; i < calendarEventIdList.size(); i++) {
            final HashMap<String, String> header = new HashMap<>();
            String authorization = BEARER + accessToken;
            header.put(AUTHORIZATION, authorization);
            header.put("Content-Type", "application/json");
            okHttpHelper.setHeader(header);
            Response response = okHttpHelper.post(
                context.getResources().getString(R.string.lark_calendar_list_event,
                    calendarEventIdList.get(i)), null);
            if (response == null) {
                Log.w(TAG, "get calendar list event fail" + i);
                continue;
            }
            // The response code is only logged, never returned, and the body is closed so the
            // connection is released.
            int responseCode = response.code();
            Log.i(TAG, "subscriptLarkEventChange responseCode=" + responseCode);
            if (response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * get LarkCalDavInfo
     *
     * @return response body, empty on failure
     */
    public static String getLarkCalDavInfo(Context context, String accessToken) {
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        if (okHttpHelper.getOkHttpClient() == null) {
            Log.i(TAG, "getLarkCalDavInfo, OkHttp Client is null.");
            return "";
        }
        final HashMap<String, String> header = new HashMap<>();
        String authorization = BEARER + accessToken;
        header.put(AUTHORIZATION, authorization);
        header.put("Content-Type", "application/json");
        okHttpHelper.setHeader(header);
        JSONObject json = new JSONObject();
        try {
            json.put("device_name", "Honor");
        } catch (JSONException e) {
            Log.w(TAG, "put json fail");
        }
        String larkCalDavInfo = json.toString();
        Response response = okHttpHelper.post(
            context.getResources().getString(R.string.lark_caldav_conf), larkCalDavInfo);
        if (response == null) {
            Log.w(TAG, "get lark CalDavInfo fail");
            return "";
        }
        int responseCode = response.code();
        String responseBody = "";
        try {
            if (response.body() != null) {
                responseBody = response.body().string();
            }
        } catch (IOException e) {
            Log.w(TAG, "read body fail");
        }
        Log.i(TAG, "responseCode1=" + responseCode);
        // The body is returned whatever the response code, so a non-success reply still yields its
        // text; the result is empty only when the client is missing, no response arrives or
        // reading fails.
        return responseBody;
    }
}
