/*
 * Builds analytics payloads for the subscription feature as JSONObjects and passes some of them to
 * CalendarReporter under numeric event ids, all through one lazily created shared instance from
 * getInstance. Most public methods return early when the Context is null, then fill the JSON.
 * Where a send exists, it sits inside the same try block, so a failing put skips it. URL-based
 * fields come from the private static helpers getHost, getScheme, getServerIp and
 * getInterfaceServerIp. The public constants are status, origin and code/message values for
 * callers to pass into these methods or into the info beans they read.
 */
package com.hihonor.calendar.subscription.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.SubUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SubReportHelper {
    private static final String TAG = SubReportHelper.class.getSimpleName();

    /**
     * Network failure kinds as plain ints; no method here checks that a value passed in is one of
     * them.
     */
    public static final int NET_ERROR_NETWORK_UNCONNECTED = 0;
    public static final int NET_ERROR_NETWORK_UNSTEADY = 1;
    public static final int NET_ERROR_SERVER_UNCONNECTED = 2;

    /**
     * Outcome codes for subscribing from a card: CARD_SUB_SUCCESS is 0 and the failure codes count
     * up from 1.
     */
    public static final int CARD_SUB_SUCCESS = 0;
    public static final int CARD_SUB_FAILED_EMPTY_ID = 1;
    public static final int CARD_SUB_FAILED_NET_UNCONNECTED = 2;
    public static final int CARD_SUB_FAILED = 3;
    public static final int CARD_SUB_FAILED_PLATFORM_VER_NOT_SUPPORT = 4;

    /**
     * Holds the single shared instance; it is written only inside the synchronized getInstance.
     */
    private static SubReportHelper sInstance;

    /**
     * Origin labels for an H5 page load, shaped for the string from fields read by the browser,
     * outer app and H5 methods.
     */
    public static final String LOAD_H5_FROM_CARD = "card";
    public static final String LOAD_H5_FROM_H5 = "h5";
    public static final String LOAD_H5_FROM_SUB_MANAGE_BTN = "subManageBtn";
    public static final String LOAD_H5_FROM_GO_TO_DETAIL = "goToDetail";
    /**
     * Each *_CODE string pairs with the message constant of the same base name below, e.g.
     * URL_EMPTY_CODE "-100" with URL_EMPTY "url is empty"; the -10x range covers request failures.
     */
    public static final String URL_EMPTY_CODE = "-100";
    public static final String NO_NETWORK_CODE = "-101";
    public static final String RESPONSE_NULL_CODE = "-102";
    public static final String RESPONSE_BODY_NULL_CODE = "-103";
    public static final String RESPONSE_PARSE_IO_EXCEPTION_CODE = "-104";
    public static final String JSON_EMPTY_CODE = "-105";
    public static final String RESULT_NOT_JSON_CODE = "-106";
    public static final String RESPONSE_WITHOUT_RESULT_JSON_CODE = "-107";
    public static final String OK_HTTP_CLIENT_NULL_CODE = "-108";
    public static final String UNKNOWN_REQUEST_METHOD_CODE = "-109";

    /**
     * Template download and card template info codes use the -100x range and the H5 SSL failure
     * uses -10001; success is "200" for H5 loads but "0" for template downloads.
     */
    public static final String TEMPLATE_DOWNLOAD_FILE_NOT_VALID_CODE = "-1002";
    public static final String TEMPLATE_DOWNLOAD_PATH_IS_EMPTY_CODE = "-1003";
    public static final String TEMPLATE_DOWNLOAD_FILE_DATA_IS_EMPTY_CODE = "-1004";
    public static final String CARD_TEMPLATE_INFO_NULL_CODE = "-1001";
    public static final String H5_LOAD_FAILED_SSL_ERROR_CODE = "-10001";
    public static final String H5_LOAD_SUCCESS_CODE = "200";
    public static final String TEMPLATE_DOWNLOAD_SUCCESS_CODE = "0";

    public static final String CARD_TEMPLATE_INFO_NULL = "card template info is null";
    public static final String URL_EMPTY = "url is empty";
    public static final String NO_NETWORK = "no network";
    public static final String RESPONSE_NULL = "response null";
    public static final String RESPONSE_BODY_NULL = "response body null";
    public static final String RESPONSE_PARSE_IO_EXCEPTION = "parse response with IO exception";
    public static final String JSON_EMPTY = "json is empty";
    public static final String RESULT_NOT_JSON = "result is not json";
    public static final String RESPONSE_WITHOUT_RESULT_JSON = "response without result json";
    public static final String OK_HTTP_CLIENT_NULL = "ok http client is null";
    public static final String UNKNOWN_REQUEST_METHOD = "not post or get request";


    public static final String H5_LOAD_SUCCESS = "load success";
    public static final String H5_LOAD_FAILED_SSL_ERROR = "ssl error";

    public static final String TEMPLATE_DOWNLOAD_FILE_NOT_VALID = "download file not valid";
    public static final String TEMPLATE_DOWNLOAD_PATH_IS_EMPTY = "path is empty";
    public static final String TEMPLATE_DOWNLOAD_FILE_DATA_IS_EMPTY = "file data is empty";
    public static final String TEMPLATE_DOWNLOAD_SUCCESS = "download success";

    /**
     * Where a request's data came from, one int per source.
     */
    public static final int REQUEST_TYPE_LOCAL = 0;
    public static final int REQUEST_TYPE_CACHE = 1;
    public static final int REQUEST_TYPE_DB = 2;
    public static final int REQUEST_TYPE_HTTP = 3;

    /**
     * synchronized makes the null check and the creation one atomic step, so concurrent first
     * callers all receive the same instance.
     */
    public static synchronized SubReportHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SubReportHelper();
        }
        return sInstance;
    }

    /**
     * The Context is only checked for null, here and in every other method that takes one; nothing
     * else reads it.
     */
    void reportRecCardExpose(Context context, String recId, String date) {
        if (context == null) {
            return;
        }
        JSONObject exposeJson = new JSONObject();
        try {
            exposeJson.put("recId", recId);
            exposeJson.put("date", date);
        } catch (JSONException e) {
            Log.info(TAG, "reportRecCardExpose JSONException");
        }
    }

    /**
     * Same shape as reportRecCardExpose, except that the identifier is stored under the key id
     * instead of recId.
     */
    void reportServiceCardExpose(Context context, String id, String date) {
        if (context == null) {
            return;
        }
        JSONObject exposeJson = new JSONObject();
        try {
            exposeJson.put("id", id);
            exposeJson.put("date", date);
        } catch (JSONException e) {
            Log.info(TAG, "reportServiceCardExpose JSONException");
        }
    }

    /**
     * Sends event 262 with recId and date. Android's JSONObject.put drops the key when the value
     * is null, so a null recId or date is left out rather than written as null.
     */
    public void reportCloseDialogExpose(Context context, String recId, String date) {
        if (context == null) {
            return;
        }
        JSONObject exposeJson = new JSONObject();
        try {
            exposeJson.put("recId", recId);
            exposeJson.put("date", date);
            // The send is inside the try, so if a put throws, event 262 is never sent and only the
            // log line below remains.
            CalendarReporter.reportSubscribeJson(262,
                exposeJson);
        } catch (JSONException e) {
            Log.info(TAG, "reportCloseDialogExpose JSONException");
        }
    }

    /**
     * Sends event 258 with recId, date and the caller's status int.
     */
    public void reportGoToDetail(Context context, String recId, String date, int status) {
        if (context == null) {
            return;
        }
        JSONObject goToDetailJson = new JSONObject();
        try {
            goToDetailJson.put("recId", recId);
            goToDetailJson.put("date", date);
            goToDetailJson.put("status", status);
            CalendarReporter.reportSubscribeJson(258,
                goToDetailJson);
        } catch (JSONException e) {
            Log.info(TAG, "reportGoToDetail JSONException");
        }
    }

    /**
     * Sends event 259 with the same fields as reportGoToDetail; putting status before date does
     * not change the resulting JSON content.
     */
    public void reportCloseDialogClickBtn(Context context, String recId, String date, int status) {
        if (context == null) {
            return;
        }
        JSONObject closeDialogJson = new JSONObject();
        try {
            closeDialogJson.put("recId", recId);
            closeDialogJson.put("status", status);
            closeDialogJson.put("date", date);
            CalendarReporter.reportSubscribeJson(259,
                closeDialogJson);
        } catch (JSONException e) {
            Log.info(TAG, "reportCloseDialogClickBtn JSONException");
        }
    }

    /**
     * Sends event 260; the id argument is stored under the key recId, not id.
     */
    public void reportCardSub(Context context, String id, String date, int status) {
        if (context == null) {
            return;
        }
        JSONObject closeDialogJson = new JSONObject();
        try {
            closeDialogJson.put("recId", id);
            closeDialogJson.put("date", date);
            closeDialogJson.put("status", status);
            CalendarReporter.reportSubscribeJson(260,
                closeDialogJson);
        } catch (JSONException e) {
            Log.info(TAG, "reportCardSub JSONException");
        }
    }

    /**
     * Sends event 261 carrying only the status int.
     */
    public void reportClickSubManagerBtn(Context context, int status) {
        if (context == null) {
            return;
        }
        JSONObject manageSubJson = new JSONObject();
        try {
            manageSubJson.put("status", status);
            CalendarReporter.reportSubscribeJson(261,
                manageSubJson);
        } catch (JSONException e) {
            Log.info(TAG, "reportClickSubManagerBtn JSONException");
        }
    }

    /**
     * Sends event 274 with the status and the id stored under the key id.
     */
    public void reportClickSubBtn(Context context, String id, int status) {
        if (context == null) {
            return;
        }
        JSONObject subBtnClickJson = new JSONObject();
        try {
            subBtnClickJson.put("status", status);
            subBtnClickJson.put("id", id);
            CalendarReporter.reportSubscribeJson(274,
                subBtnClickJson);
        } catch (JSONException e) {
            Log.info(TAG, "reportClickSubManagerBtn JSONException");
        }
    }

    /**
     * Builds a host and reason pair for a WebView network error; host stays "" when the url is
     * null or empty.
     */
    public void reportWebViewNetworkError(Context context, int errorCode, String url) {
        if (context == null) {
            return;
        }
        JSONObject webViewErrorJson = new JSONObject();
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // getHost returns null for a url with no authority, such as "abc", and the null
                // value then makes put leave the host key out.
                host = uri.getHost();
            }
        }
        try {
            webViewErrorJson.put("host", host);
            webViewErrorJson.put("reason", errorCode);
        } catch (JSONException e) {
            Log.info(TAG, "reportWebViewNetworkError JSONException");
        }
    }

    /**
     * Builds recId, date and status for a recommendation card jump, the same fields as
     * reportGoToDetail.
     */
    public void reportRecCardJump(Context context, String recId, String date, int status) {
        if (context == null) {
            return;
        }
        JSONObject recCardJumpJson = new JSONObject();
        try {
            recCardJumpJson.put("recId", recId);
            recCardJumpJson.put("date", date);
            recCardJumpJson.put("status", status);
        } catch (JSONException e) {
            Log.info(TAG, "reportRecCardJump JSONException");
        }
    }

    /**
     * Sends event 268; the sub argument is stored under the key position.
     */
    public void reportSerCardJump(Context context, String id, String date, int status, int sub) {
        if (context == null) {
            return;
        }
        JSONObject serCardJumpJson = new JSONObject();
        try {
            serCardJumpJson.put("id", id);
            serCardJumpJson.put("date", date);
            serCardJumpJson.put("status", status);
            serCardJumpJson.put("position", sub);
            CalendarReporter.reportSubscribeJson(268, serCardJumpJson);
        } catch (JSONException e) {
            Log.info(TAG, "reportSerCardJump JSONException");
        }
    }

    /**
     * Builds a host and from pair; the from value is taken as given, including null.
     */
    public void reportBrowserOpen(Context context, String host, String from) {
        if (context == null) {
            return;
        }
        JSONObject browserOpenJson = new JSONObject();
        try {
            browserOpenJson.put("host", host);
            browserOpenJson.put("from", from);
        } catch (JSONException e) {
            Log.info(TAG, "reportSerCardJump JSONException");
        }
    }

    /**
     * Builds the scheme, host, path and from parts of an outer app link exactly as the caller
     * split them; nothing is parsed here.
     */
    public void reportOuterAppOpen(Context context, String scheme, String host, String path,
            String from) {
        if (context == null) {
            return;
        }
        JSONObject outerAppOpenJson = new JSONObject();
        try {
            outerAppOpenJson.put("scheme", scheme);
            outerAppOpenJson.put("host", host);
            outerAppOpenJson.put("path", path);
            outerAppOpenJson.put("from", from);
        } catch (JSONException e) {
            Log.info(TAG, "reportSerCardJump JSONException");
        }
    }

    /**
     * Returns before building anything when the context is null or the url is empty; a null from
     * is written as "".
     */
    public void reportThirdH5Expose(Context context, String url, String from) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject webExposeJson = new JSONObject();
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                webExposeJson.put("host", uri.getHost());
            }
            webExposeJson.put("from", from == null ? "" : from);
        } catch (JSONException e) {
            Log.info(TAG, "reportH5ExposeData JSONException");
        }
    }

    /**
     * Each bean value concatenated with "" is stored as a string, so request type 3 becomes "3".
     * resultMsg goes through the same concatenation, so a null message becomes the text "null".
     */
    public void reportInterfaceCall(InterfaceCallBean interfaceCallBean) {
        if (interfaceCallBean == null) {
            return;
        }
        String url = interfaceCallBean.getUrl();
        JSONObject reportDataJson = new JSONObject();
        try {
            reportDataJson.put("interfaceType", interfaceCallBean.getRequestType() + "");
            // serverIp is resolved only when the bean carries a trace id; see
            // getInterfaceServerIp.
            reportDataJson.put("serverIp", getInterfaceServerIp(url, interfaceCallBean.getTraceId()));
            reportDataJson.put("startTime", interfaceCallBean.getStartCallTime());
            reportDataJson.put("endTime", interfaceCallBean.getEndCallTime());
            reportDataJson.put("totalTime", interfaceCallBean.getTotalTime());
            // The network state from TrueSubscriptionUtils is also turned into a string before it
            // is stored.
            reportDataJson.put("netType", TrueSubscriptionUtils.getNetworkStateWithStatus() + "");
            reportDataJson.put("traceId", interfaceCallBean.getTraceId());
            reportDataJson.put("listLength", interfaceCallBean.getListLength() + "");
            reportDataJson.put("resultCode", interfaceCallBean.getResultCode() + "");
            reportDataJson.put("resultMsg", interfaceCallBean.getResultMsg() + "");
        } catch (JSONException e) {
            Log.info(TAG, "reportInterfaceCall JSONException");
        }
    }

    /**
     * Unlike reportInterfaceCall, the end time is read from the clock here instead of the bean: a
     * start of 1000 with a clock reading of 1500 gives totalTime 500. resultMsg is put as is, so a
     * null message drops the key.
     */
    public void reportDownloadEvent(DownloadReportInfoBean downloadReportInfoBean) {
        if (downloadReportInfoBean == null) {
            return;
        }
        String url = downloadReportInfoBean.getUrl();
        JSONObject reportJson = new JSONObject();
        long startTime = downloadReportInfoBean.getStartCallTime();
        long endTime = System.currentTimeMillis();
        long totalTime = endTime - startTime;

        try {
            reportJson.put("serverIp", getInterfaceServerIp(url, downloadReportInfoBean.getTraceId()));
            reportJson.put("startTime", startTime);
            reportJson.put("endTime", endTime);
            reportJson.put("totalTime", totalTime);
            reportJson.put("netType", TrueSubscriptionUtils.getNetworkStateWithStatus() + "");
            reportJson.put("traceId", downloadReportInfoBean.getTraceId());
            reportJson.put("dataLength", downloadReportInfoBean.getDataLength() + "");
            reportJson.put("resultCode", downloadReportInfoBean.getResultCode());
            reportJson.put("resultMsg", downloadReportInfoBean.getResultMsg());
            reportJson.put("templateId", downloadReportInfoBean.getTemplateId());
            reportJson.put("templateVer", downloadReportInfoBean.getTemplateVer());
            reportJson.put("dlFrom", downloadReportInfoBean.getDlFrom());
            // dlDomain is the url host from getHost, which is "" for an empty url.
            reportJson.put("dlDomain", getHost(url));
            reportJson.put("cdnDataLen", downloadReportInfoBean.getCdnDataLen());
        } catch (JSONException e) {
            Log.info(TAG, "reportInterfaceCall JSONException");
        }
    }

    public void reportH5LoadEvent(H5LoadInfo h5LoadInfo) {
        // The null check, the DNS lookup in getServerIp and the clock read all run inside the task
        // given to BackgroundTaskUtils.post. endTime is therefore taken when the task runs, so
        // totalTime also counts any wait before it starts.
        BackgroundTaskUtils.post(() -> {
            if (h5LoadInfo == null) {
                return;
            }
            String url = h5LoadInfo.getUrl();
            JSONObject reportJson = new JSONObject();
            long startTime = h5LoadInfo.getStartCallTime();
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - startTime;

            try {
                reportJson.put("serverIp", getServerIp(url));
                reportJson.put("host", getHost(url));
                reportJson.put("protocol", getScheme(url));
                reportJson.put("startTime", startTime);
                reportJson.put("endTime", endTime);
                reportJson.put("totalTime", totalTime);
                reportJson.put("netType", TrueSubscriptionUtils.getNetworkStateWithStatus() + "");
                reportJson.put("from", h5LoadInfo.getFrom());
                reportJson.put("resultCode", h5LoadInfo.getResultCode());
                reportJson.put("resultMsg", h5LoadInfo.getResultMsg());
                Utils.getAppContext();
            } catch (JSONException e) {
                Log.info(TAG, "reportInterfaceCall JSONException");
            }
        });
    }

    /**
     * Returns "" when traceId is null or empty, which skips the lookup; otherwise it defers to
     * getServerIp.
     */
    private static String getInterfaceServerIp(String url, String traceId) {
        String serverIp = "";
        if (!TextUtils.isEmpty(traceId)) {
            serverIp = getServerIp(url);
        }
        return serverIp;
    }

    /**
     * Has three outcomes: "" for an empty url, the resolved address text, or "UnknownHost" when
     * resolution fails.
     */
    private static String getServerIp(String url) {
        String serverIp;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // The fallback is set before the lookup so that an UnknownHostException leaves
            // "UnknownHost" in place.
            serverIp = "UnknownHost";
            try {
                // InetAddress.getByName can block on a DNS query. A url with no host passes null,
                // which Java resolves to a loopback address instead of throwing.
                serverIp = InetAddress.getByName(uri.getHost()).getHostAddress();
            } catch (UnknownHostException e) {
                // host could not be resolved, keep "UnknownHost"
            }
        } else {
            serverIp = "";
        }
        return serverIp;
    }

    /**
     * Returns "" for an empty url and may return null when the parsed Uri has no host.
     */
    private static String getHost(String url) {
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                host = uri.getHost();
            }
        }
        return host;
    }

    private static String getScheme(String url) {
        String scheme = "";
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && !uri.isOpaque()) {
                scheme = uri.getScheme();
            }
        }
        return scheme;
    }

    /**
     * Converts the Julian day to epoch milliseconds, formats it with the yyyy-MM-dd HH:mm:ss
     * pattern and sends event 423 as a formatted text payload instead of a JSONObject.
     */
    public void reportCardRequest(Context context, int type, int day, int requestType) {
        if (context == null) {
            return;
        }
        long timestamp = julianDayToTimestamp(day);
        // Locale.ENGLISH keeps the %d digits in ASCII whatever the device locale is.
        CalendarReporter.reportSubscribeEvents(423,
            String.format(Locale.ENGLISH, "{date:%s, type:%d, requestType:%d}",
                SubUtils.getFormatDate(timestamp, "yyyy-MM-dd HH:mm:ss"),
                type, requestType));
    }

    /**
     * 2440587.5 is the Julian date of the Unix epoch, 1970-01-01 00:00 UTC, so subtracting it and
     * scaling by the length of a day in milliseconds gives epoch milliseconds.
     */
    private long julianDayToTimestamp(int julianDay) {

        final int JD_MILLIS = 24 * 60 * 60 * 1000;//一天的毫秒数
        double julianDate = julianDay + 0.0;

        // A whole day number lands on noon UTC: 2440588 gives 0.5 × 86,400,000 = 43,200,000 ms,
        // which is 1970-01-01 12:00 UTC. The cast to long truncates toward zero.
        double timestamp = (julianDate - 2440587.5) * JD_MILLIS;
        return (long) timestamp;
    }
}
