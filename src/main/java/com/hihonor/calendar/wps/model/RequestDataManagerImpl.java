/*
 * Fetches WPS cloud calendar data over HTTP GET through the shared OkHttpHelper singleton, and
 * turns the JSON replies into calendar and event beans or hands back raw byte streams. Every
 * request pairs a URL from string resources with an access token query string. Each request first
 * checks that the HTTP client and the Context exist. Null responses, non-200 codes and
 * IOExceptions are logged and reported through FaultReport with code 907010102. Callers then get
 * an empty list or null rather than an exception.
 */
package com.hihonor.calendar.wps.model;

import android.content.Context;

import com.hihonor.calendar.OkHttpHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.fsdd.FaultReport;
import com.hihonor.calendar.fsdd.IDownLoadConstants;
import com.hihonor.calendar.fsdd.help.GsonUtil;
import com.hihonor.calendar.wps.model.bean.CalendarWpsListInfo;
import com.hihonor.calendar.wps.model.bean.WpsCalendarInfo;
import com.hihonor.calendar.wps.model.bean.WpsCalendarListOutlineBean;
import com.hihonor.calendar.wps.model.bean.WpsCalendarSingleOutlineBean;
import com.hihonor.calendar.wps.model.bean.WpsEventInfo;
import com.hihonor.calendar.wps.model.bean.WpsEventListBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds no per-request state apart from the Context, so the same instance can issue calls in any
 * order; each method builds its own request from the token it is given.
 */
public class RequestDataManagerImpl implements IRequestDataManager, IDownLoadConstants {
    private static final String TAG = "RequestDataManagerImpl";
    private static final String TOKEN_PARAMS = "?access_rpc_token=";
    /**
     * Used to resolve the endpoint URL strings; it is checked for null on every call rather than
     * in the constructor.
     */
    private Context mContext;

    public RequestDataManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public List<WpsCalendarInfo> requestCalendarListOutline(String wpsCloudToken) {
        List<WpsCalendarInfo> calendarInfoList = new ArrayList<>();
        // Only in mainland China, Hong Kong or Macao regions does the stored auto-update consent
        // flag gate the request; elsewhere the request proceeds regardless of that flag, which
        // defaults to false when unset.
        if (Utils.isChineseMainlandOrHkAndMo()
                && !CommonUtils.getSubscriptionSharedPreference(mContext,
                "subscription_user_agree_auto_update", false)) {
            android.util.Log.w(TAG, "no agree network");
            return calendarInfoList;
        }

        // The token becomes the query string passed alongside the resource URL, e.g. a token "abc"
        // yields "?access_rpc_token=abc".
        String newUrl = TOKEN_PARAMS + wpsCloudToken;
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        if (okHttpHelper.getOkHttpClient() == null || mContext == null) {
            Log.error(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
            return calendarInfoList;
        }
        // From here every failure path returns the same empty list created above, so callers can
        // iterate the result without a null check on those paths.
        Response response = okHttpHelper.get(mContext.getResources()
                .getString(R.string.calendars_list_out_line_url), newUrl);
        try {
            if (response == null) {
                Log.info(TAG, "sendRequestWithOkHttp3 response == null");
                FaultReport.reportHiEventForCalDav(907010102,
                        "requestCalendarListOutline", "response is null");
                return calendarInfoList;
            }
            int responseCode = response.code();
            // The body is read before the status check so that its text can go into the fault
            // report on a non-200 reply; string() consumes the body, so it cannot be read again
            // afterwards.
            String responceBody = response.body().string();
            if (responseCode != 200) {
                Log.info(TAG, "responseCode=" + responseCode + "body=" + responceBody);
                FaultReport.reportHiEventForCalDav(907010102,
                        "requestCalendarListOutline",
                        "responseCode=" + responseCode + "body=" + responceBody);
                return calendarInfoList;
            }
            WpsCalendarListOutlineBean calendarOutlineListBean = GsonUtil.gsonToBean(
                    responceBody, WpsCalendarListOutlineBean.class);
            // A parsed bean whose result field is anything but 0 is treated as a server-side
            // failure even though HTTP returned 200.
            if (calendarOutlineListBean == null || calendarOutlineListBean.getResult() != 0) {
                Log.w(TAG, "get Calendar list fail");
                return calendarInfoList;
            }
            CalendarWpsListInfo calendarInfoListInfo = calendarOutlineListBean.getCalendar_list();
            if (calendarInfoListInfo == null) {
                Log.w(TAG, "Calendar list is null");
                return calendarInfoList;
            }
            // Returns the list held by the parsed bean rather than the empty list built above.
            return calendarInfoListInfo.getCalendarInfo();
        } catch (IOException e) {
            Log.w(TAG, "get Calendar list has exception");
            FaultReport.reportHiEventForCalDav(907010102,
                    "requestCalendarListOutline", "get Calendar list has exception");
            return calendarInfoList;
        }
    }

    @Override
    public InputStream syncFullFile(String wpsCloudToken) {
        // Stays null on every failure path, so a null return means no stream was obtained.
        InputStream inputStream = null;
        try {
            String newUrl = TOKEN_PARAMS + wpsCloudToken;
            OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
            if (okHttpHelper.getOkHttpClient() == null || mContext == null) {
                Log.error(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
                return inputStream;
            }
            Response response = okHttpHelper.get(mContext.getResources()
                    .getString(R.string.full_event_url), newUrl);
            if (response == null) {
                Log.info(TAG, "sendRequestWithOkHttp3 response == null");
                FaultReport.reportHiEventForCalDav(907010102, "syncFull",
                        "sendRequestWithOkHttp3 response == null");
                return null;
            }
            int responseCode = response.code();
            // The body is kept unread here because on success it is streamed rather than buffered,
            // and on error it is only read into a string for the fault report.
            ResponseBody richbody = response.body();
            if (responseCode != 200) {
                // With a missing body the report text is just the code, e.g. "" + 404 gives "404".
                FaultReport.reportHiEventForCalDav(907010102, "syncFull",
                        (richbody == null ? "" : richbody.string()) + responseCode);
                return null;
            }
            if (richbody != null) {
                // The stream stays tied to the open response; the caller owns it and must close it
                // to release the connection.
                inputStream = richbody.byteStream();
            }
            return inputStream;
        } catch (Exception e) {
            Log.error(TAG, "get zip exception");
            FaultReport.reportHiEventForCalDav(907010102, "syncFull",
                    "get zip exception");
        }
        return inputStream;
    }

    @Override
    public WpsCalendarInfo getSingleCalendarOutline(String calendarId, String wpsCloudToken) {
        String newUrl = TOKEN_PARAMS + wpsCloudToken;
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        if (okHttpHelper.getOkHttpClient() == null || mContext == null) {
            Log.error(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
            return null;
        }
        Response response = okHttpHelper.get(mContext.getResources()
                .getString(R.string.single_calendar_out_line_url, calendarId), newUrl);
        if (response == null) {
            Log.e(TAG, "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            FaultReport.reportHiEventForCalDav(907010102,
                    "getSingleCalendarOutline",
                    "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            return null;
        }
        // The code is read outside the try because only reading the body can throw IOException.
        int responseCode = response.code();
        try {
            String responseBody = response.body().string();
            if (responseCode != 200) {
                FaultReport.reportHiEventForCalDav(907010102,
                        "getSingleCalendarOutline",
                        "responseCode=" + responseCode + " body=" + responseBody);
                return null;
            }
            WpsCalendarSingleOutlineBean singleCalendar = GsonUtil.gsonToBean(responseBody,
                    WpsCalendarSingleOutlineBean.class);
            // A null bean or a nonzero result takes the else branch and returns null at once.
            if (singleCalendar != null && singleCalendar.getResult() == 0) {
                // The calendar info is unwrapped from a nested holder; if the inner value is null
                // the method falls through to the final return null.
                WpsCalendarInfo calendarInfo = singleCalendar.getCalendarInfo().getCalendarInfo();
                if (calendarInfo != null) {
                    return calendarInfo;
                }
            } else {
                Log.w(TAG, "get Calendar info fail");
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "getSingleCalendarOutline IOException");
            FaultReport.reportHiEventForCalDav(907010102,
                    "getSingleCalendarOutline", "getSingleCalendarOutline IOException");
            return null;
        }
        return null;
    }

    @Override
    public List<WpsEventInfo> getEventList(String calendarId, String wpsCloudToken) {
        // Assigned only on the success path below; every other path returns null instead of an
        // empty list.
        List<WpsEventInfo> calendarEventList;
        String newUrl = TOKEN_PARAMS + wpsCloudToken;
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        if (okHttpHelper.getOkHttpClient() == null || mContext == null) {
            Log.error(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
            return null;
        }
        // The calendar id is formatted into the event list URL template.
        Response response = okHttpHelper.get(mContext.getResources()
                .getString(R.string.single_calendar_event_list_url, calendarId), newUrl);
        if (response == null) {
            Log.e(TAG, "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            FaultReport.reportHiEventForCalDav(907010102,
                    "getEventList", "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            return null;
        }
        try {
            int responseCode = response.code();
            // As in the outline requests, the body is read first so that a non-200 report can
            // include its text.
            String responceBody = response.body().string();
            if (responseCode != 200) {
                Log.e(TAG, "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
                FaultReport.reportHiEventForCalDav(907010102,
                        "getEventList", "responseCode=" + responseCode + "responceBody" + responceBody);
                return null;
            }
            WpsEventListBean eventListBean = GsonUtil.gsonToBean(responceBody,
                    WpsEventListBean.class);
            if (eventListBean != null && eventListBean.getResult() == 0) {
                // The list is taken from a nested holder in the bean; a null list falls through to
                // the final return null.
                calendarEventList = eventListBean.getEventListInfo().getEventList();
                if (calendarEventList != null) {
                    return calendarEventList;
                }
            } else {
                Log.w(TAG, "getEventList fail");
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "getEventList IOException");
            FaultReport.reportHiEventForCalDav(907010102,
                    "getEventList", "getEventList IOException");
            return null;
        }
        return null;
    }

    @Override
    public InputStream getIcsFileById(String wpsCloudToken, String calendarId, String eventId) {
        String newUrl = TOKEN_PARAMS + wpsCloudToken;
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        if (okHttpHelper.getOkHttpClient() == null || mContext == null) {
            Log.error(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
            return null;
        }
        // Both the calendar id and the event id are formatted into the ICS URL template, in that
        // order.
        Response response = okHttpHelper.get(mContext.getResources()
                .getString(R.string.single_calendar_ics_file_url, calendarId, eventId), newUrl);
        if (response == null) {
            Log.e(TAG, "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            FaultReport.reportHiEventForCalDav(907010102,
                    "getIcsFileById",
                    "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            return null;
        }
        int responseCode = response.code();
        if (responseCode != 200) {
            Log.e(TAG, "getSingleCalendarOutline sendRequestWithOkHttp3 response == null");
            FaultReport.reportHiEventForCalDav(907010102,
                    "getIcsFileById",
                    "responseCode=" + responseCode);
            // Closing releases the connection here because no stream is handed back on this path.
            response.close();
            return null;
        }
        // Returns the live body stream without buffering it; the caller reads the ICS data from it
        // and must close it to free the response.
        InputStream streamFile = response.body().byteStream();
        return streamFile;
    }
}
