/*
 * Fetches calendar data from a remote service over HTTP and hands back either parsed beans or raw
 * body streams. Each method builds its URL from a string resource, passes the access token as an
 * access_rpc_token query string, and sends a GET through the shared HttpRequestClient singleton. A
 * missing client or context, a null response or any status other than 200 ends the call with null
 * or an empty list, and the last two cases are reported through CommonUtils.reportFault. On
 * success the stream methods leave the response open, so the caller owns the returned stream and
 * must close it.
 */
package com.hihonor.calendar.wps.model;

import android.content.Context;
import android.util.Log;

import com.hihonor.calendar.HttpRequestClient;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.wps.model.bean.CalendarWpsListInfo;
import com.hihonor.calendar.wps.model.bean.WpsCalendarInfo;
import com.hihonor.calendar.wps.model.bean.WpsCalendarListOutlineBean;
import com.hihonor.calendar.wps.model.bean.WpsCalendarSingleOutlineBean;

import app.json.GsonUtil;
import com.android.calendar.CalendarUtils;
import app.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestDataManager {
    /**
     * Each request method returns early if this is null, before building its URL.
     */
    private Context context;

    public RequestDataManager(Context context) {
        this.context = context;
    }

    /**
     * get ics File stream.
     *
     * @param accessToken accessToken
     * @param accountId   accountId
     * @param eventId     eventId
     * @return inputStream
     */
    public final InputStream getIcsFileStream(String accessToken, String accountId, String eventId) {
        // The token is passed to client.get as a query string that starts with '?'.
        String accessParam = "?access_rpc_token=" + accessToken;
        HttpRequestClient client = HttpRequestClient.getInstance();
        if (client.getClient() == null || context == null) {
            CalendarLog.logErrorDetail("RequestDataManagerImpl", "sendRequestWithOkHttp3, OkHttp Client is null.");
            return null;
        }
        // The account id and event id fill the placeholders of the resource URL format, in that
        // order.
        String url = context.getResources().getString(R.string.single_calendar_ics_file_url, accountId, eventId);
        Response response = client.get(url, accessParam);
        if (response == null) {
            CalendarLog.logError("RequestDataManagerImpl", "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            CommonUtils.reportFault("getIcsFileById", "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            return null;
        }
        int responseCode = response.code();
        // A non-200 response is closed here because no body is handed on; on success the response
        // stays open.
        if (responseCode != 200) {
            CalendarLog.logError("RequestDataManagerImpl", "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            CommonUtils.reportFault("getIcsFileById", "responseCode=" + responseCode);
            response.close();
            return null;
        }
        // Returns the raw body stream; the caller must close it to release the response, as
        // saveStreamToFile does with any stream it is given.
        return response.body().byteStream();
    }

    /**
     * get single calendar info.
     *
     * @param accountId   calendarSyncId
     * @param accessToken accessToken
     * @return WpsCalendarInfo
     */
    public final WpsCalendarInfo getSingleCalendarInfo(String accountId, String accessToken) {
        String accessParam = "?access_rpc_token=" + accessToken;
        WpsCalendarInfo wpsCalendarInfo = null;
        HttpRequestClient client = HttpRequestClient.getInstance();
        if (client.getClient() == null || context == null) {
            CalendarLog.logErrorDetail("RequestDataManagerImpl", "sendRequestWithOkHttp3, OkHttp Client is null.");
            return wpsCalendarInfo;
        }
        String url = context.getResources().getString(R.string.single_calendar_out_line_url, accountId);
        Response response = client.get(url, accessParam);
        if (response == null) {
            CalendarLog.logError("RequestDataManagerImpl", "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            CommonUtils.reportFault("getSingleCalendarOutline", "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            return wpsCalendarInfo;
        }
        int responseCode = response.code();
        try {
            // The body is read as text before the status check so that an error body can go into
            // the fault report; string() also consumes and closes the body.
            String responseData = response.body().string();
            if (responseCode != 200) {
                CommonUtils.reportFault("getSingleCalendarOutline", "responseCode=" + responseCode + " body=" + responseData);
                return wpsCalendarInfo;
            }
            WpsCalendarSingleOutlineBean singleOutline =
                    (WpsCalendarSingleOutlineBean) GsonUtil.fromJson(WpsCalendarSingleOutlineBean.class, responseData);
            // A result field of 0 marks success and the nested calendar info is unwrapped;
            // otherwise null is returned.
            if (singleOutline != null && singleOutline.getResult() == 0) {
                wpsCalendarInfo = singleOutline.getCalendarInfo().getCalendarInfo();
            } else {
                CalendarLog.logWarn("RequestDataManagerImpl", "get Calendar info fail");
            }
        } catch (IOException ex) {
            CalendarLog.logError("RequestDataManagerImpl", "getSingleCalendarOutline IOException");
            CommonUtils.reportFault("getSingleCalendarOutline", "getSingleCalendarOutline IOException");
        }
        return wpsCalendarInfo;
    }

    /**
     * get wps calendar list.
     *
     * @param accessToken accessToken
     * @return calendarList
     */
    public final List<WpsCalendarInfo> getCalendarList(String accessToken) {
        List<WpsCalendarInfo> calendarList = new ArrayList<>();
        // With a Chinese region code, the list is fetched only after the user has agreed to
        // subscription auto-update; otherwise an empty list comes back and no request is sent.
        boolean isChineseRegion = CalendarUtils.isChineseRegionCode(Locale.getDefault().getCountry());
        if (isChineseRegion && !CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            Log.w("RequestDataManagerImpl", "no agree network");
            return calendarList;
        }
        String accessParam = "?access_rpc_token=" + accessToken;
        HttpRequestClient client = HttpRequestClient.getInstance();
        if (client.getClient() == null || context == null) {
            CalendarLog.logErrorDetail("RequestDataManagerImpl", "sendRequestWithOkHttp3, OkHttp Client is null.");
            return calendarList;
        }
        String url = context.getResources().getString(R.string.calendars_list_out_line_url);
        Response response = client.get(url, accessParam);
        try {
            if (response == null) {
                CalendarLog.logInfoDetail("RequestDataManagerImpl", "sendRequestWithOkHttp3 response == null");
                CommonUtils.reportFault("requestCalendarListOutline", "response is null");
                return calendarList;
            }
            int responseCode = response.code();
            // Reading the body here closes it, so no later return path has to close the response.
            String responseData = response.body().string();
            if (responseCode != 200) {
                CalendarLog.logInfoDetail("RequestDataManagerImpl", "responseCode=" + responseCode + "body=" + responseData);
                CommonUtils.reportFault("requestCalendarListOutline", "responseCode=" + responseCode + "body=" + responseData);
                return calendarList;
            }
            WpsCalendarListOutlineBean list =
                    (WpsCalendarListOutlineBean) GsonUtil.fromJson(WpsCalendarListOutlineBean.class, responseData);
            // On success the list is replaced by whatever the response bean holds; each failure
            // path returns the initial empty list.
            if (list != null && list.getResult() == 0) {
                CalendarWpsListInfo wpsListInfo = list.getCalendar_list();
                if (wpsListInfo == null) {
                    CalendarLog.logWarn("RequestDataManagerImpl", "Calendar list is null");
                    return calendarList;
                }
                calendarList = wpsListInfo.getCalendarInfo();
                return calendarList;
            }
            CalendarLog.logWarn("RequestDataManagerImpl", "get Calendar list fail");
            return calendarList;
        } catch (IOException e) {
            CalendarLog.logWarn("RequestDataManagerImpl", "get Calendar list has exception");
            CommonUtils.reportFault("requestCalendarListOutline", "get Calendar list has exception");
        }
        return calendarList;
    }

    /**
     * get full zip stream.
     *
     * @param accessToken accessToken
     * @return ZipStream
     */
    public final InputStream getFullEventStream(String accessToken) {
        InputStream inputStream = null;
        try {
            String accessParam = "?access_rpc_token=" + accessToken;
            HttpRequestClient client = HttpRequestClient.getInstance();
            if (client.getClient() == null || context == null) {
                CalendarLog.logErrorDetail("RequestDataManagerImpl", "sendRequestWithOkHttp3, OkHttp Client is null.");
                return inputStream;
            }
            String url = context.getResources().getString(R.string.full_event_url);
            Response response = client.get(url, accessParam);
            if (response == null) {
                CalendarLog.logInfoDetail("RequestDataManagerImpl", "sendRequestWithOkHttp3 response == null");
                CommonUtils.reportFault("syncFull", "sendRequestWithOkHttp3 response == null");
                return inputStream;
            }
            int responseCode = response.code();
            // The body is kept so it can be read as text for a fault report on error, or handed on
            // as a stream on success.
            ResponseBody body = response.body();
            if (responseCode != 200) {
                String responseData = "";
                if (body != null) {
                    responseData = body.string();
                }
                // The error body text and status code are joined without a separator, so body "x"
                // with status 500 is reported as "x500".
                CommonUtils.reportFault("syncFull", responseData + responseCode);
                return inputStream;
            }
            // A null body on a 200 response yields null, the same as a failure.
            if (body != null) {
                inputStream = body.byteStream();
            }
            return inputStream;
        } catch (Exception e) {
            CalendarLog.logErrorDetail("RequestDataManagerImpl", "get zip exception");
            CommonUtils.reportFault("syncFull", "get zip exception");
        }
        return inputStream;
    }
}
