/*
 * Builds analytics payloads for the subscription feature and hands some of them to
 * CalendarReporter under numeric event ids, either as a JSONObject through reportJsonEvent or as a
 * formatted string through reportRawEvent. Most entry points are static, return early on a null
 * Context or activity, and fill a fresh JSONObject per call, so the only state they share is
 * reportedCardTypes, which remembers card types already reported. The H5 load path alone runs on a
 * background task, because resolving the request host to an IP address can block on DNS. A
 * JSONException is caught inside each method and only logged.
 */
package com.hihonor.calendar.subscription.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.NetworkStateUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscriptionReporter {
    private static final String TAG = SubscriptionReporter.class.getSimpleName();

    /**
     * Created lazily by getInstance; the H5 load and download reports are instance methods reached
     * through it.
     */
    private static SubscriptionReporter instance;

    /**
     * Raw set of autoboxed Integer card types already reported in this process; nothing here
     * clears it, so each card type is reported at most once until the process restarts.
     */
    private static HashSet reportedCardTypes = new HashSet();

    /**
     * singleton.
     */
    public static synchronized SubscriptionReporter getInstance() {
        // Because the method is synchronized on the class, the null check and the creation happen
        // atomically, so concurrent first callers all get the same instance.
        if (instance == null) {
            instance = new SubscriptionReporter();
        }
        return instance;
    }

    /**
     * Reports the H5 loading event data.
     */
    public void reportH5LoadEvent(final CallReportData callReportData) {
        // The lambda captures the callReportData reference, not a snapshot, so changes made to
        // that object before the task runs appear in the report.
        BackgroundTaskUtils.postBackground(() -> dispatchH5LoadEvent(callReportData));
    }

    /**
     * Reads the request URL, start time, endpoint and error fields from callReportData and lays
     * them out as one JSON object; a null argument is ignored.
     */
    private static void dispatchH5LoadEvent(CallReportData callReportData) {
        if (callReportData == null) {
            return;
        }

        String request = callReportData.getRequestId();
        JSONObject object = new JSONObject();
        long startCallTime = callReportData.getStartCallTime();
        // End time is taken when the background task runs, not when reportH5LoadEvent was called,
        // so totalTime also includes time spent waiting in the background queue.
        long endCallTime = System.currentTimeMillis();

        try {
            long totalTime = endCallTime - startCallTime;
            // resolveHostIp yields "" for an empty request, "UnknownHost" when the lookup fails,
            // otherwise the IP address text.
            object.put("serverIp", resolveHostIp(request));
            object.put("host", !TextUtils.isEmpty(request)
                    ? Uri.parse(request).getHost() : "");
            object.put("protocol", !TextUtils.isEmpty(request)
                    && !Uri.parse(request).isOpaque() ? Uri.parse(request).getScheme() : "");
            object.put("startTime", startCallTime);
            object.put("endTime", endCallTime);
            object.put("totalTime", totalTime);
            // Concatenating with "" stores the network state as a string rather than a number.
            object.put("netType", NetworkStateUtils.getNetworkState() + "");
            object.put("from", callReportData.getEndpoint());
            object.put("resultCode", callReportData.getErrorCode());
            object.put("resultMsg", callReportData.getErrorMessage());
            Pattern emailPattern = CalendarUtils.EMAIL_PATTERN;
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportInterfaceCall JSONException");
        }
    }

    /**
     * Turns a URL into the textual IP address of its host: "" when path is empty, "UnknownHost"
     * when InetAddress.getByName throws UnknownHostException, otherwise the address it resolves.
     * The lookup can block on DNS.
     */
    private static String resolveHostIp(String path) {
        String strResult = "";
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            // Set before the lookup so the catch branch returns this marker rather than the empty
            // default.
            strResult = "UnknownHost";
            try {
                InetAddress inetaddress = InetAddress.getByName(uri.getHost());
                strResult = inetaddress.getHostAddress();
            } catch (UnknownHostException e) {
                return strResult;
            }
        }
        return strResult;
    }

    public static void reportSerCardJump(Context context, String host, String from) {
        // Builds a JSON object from host and from; a null context ends the call before anything is
        // built.
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("host", host);
            object.put("from", from);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportSerCardJump JSONException");
        }
    }

    /**
     * 通过卡片类型获取reportTag并埋点上报
     */
    public static void reportCardDisplay(int cardType) {
        // Stays null for any card type the switch does not map.
        String cardName = null;
        // The int is autoboxed to Integer, the same type stored by the add below, so membership
        // checks match on the raw set.
        if (reportedCardTypes.contains(cardType)) {
            return;
        }
        // Maps card type ids to report tags, for example 4 gives "solar_terms" and 7 gives
        // "limit_car".
        switch (cardType) {
            case 1:
                cardName = "almanac";
                break;
            case 9:
                cardName = "course_schedule";
                break;
            case 4:
                cardName = "solar_terms";
                break;
            case 5:
                cardName = "constellation";
                break;
            case 6:
                cardName = "history_today";
                break;
            case 11:
                cardName = "lottery";
                break;
            case 12:
                cardName = "sport";
                break;
            case 7:
                cardName = "limit_car";
                break;
            default:
                break;
        }
        // A type not in the switch still reaches here, so CalendarReporter receives a null name
        // and the type is still recorded as reported.
        CalendarReporter.reportCardDisplay(cardName);
        // Recorded only after reporting, so a second call with the same type, say 4, returns at
        // the contains check without reporting again.
        reportedCardTypes.add(cardType);
        CalendarLog.logInfo(TAG, "display cardName = " + cardName
                + ",,cardType = " + cardType);
    }

    /**
     * dateRequest
     */
    public static void reportDateRequest(Context context, int type, int julianDay, int requestType) {
        if (context == null) {
            return;
        }
        // converts the Julian day number to epoch milliseconds
        String dateTime = SubscriptionUtils.formatMillis((long)
                ((julianDay - 2440587.5) * 24 * 60 * 60 * 1000), "yyyy-MM-dd HH:mm:ss");
        // 2440587.5 is the Julian date of the Unix epoch, so julianDay 2440588 gives 0.5 *
        // 86400000 = 43200000 ms, twelve hours after the epoch; the cast to long truncates toward
        // zero. The payload is a hand-built string rather than JSON, and Locale.ENGLISH keeps its
        // digits ASCII whatever the device locale.
        CalendarReporter.reportRawEvent(423,
                String.format(Locale.ENGLISH, "{date:%s, type:%d, requestType:%d}",
                        dateTime, type, requestType));
    }

    /**
     * cardSubscription
     */
    public static void reportCardSubscribe(Context context, String recId, String date, int status) {
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("recId", recId);
            object.put("date", date);
            object.put("status", status);
            // Reached only after all three puts succeed; a JSONException skips event 260 and only
            // logs.
            CalendarReporter.reportJsonEvent(260, object);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportCardSub JSONException");
        }
    }

    /**
     * 点击卡片订阅管理按钮
     */
    public static void reportSubManagerClick(Context context, int status, String id) {
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("id", id);
            // Sends status and id as event 274; the status value is passed through unchanged.
            CalendarReporter.reportJsonEvent(274, object);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportClickSubManagerBtn JSONException");
        }
    }

    /**
     * 点击日历app订阅管理按钮
     */
    public static void reportSubManagerBtnStatus(Context context) {
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Status is fixed at 5 for event 261; callers supply no status.
            object.put("status", 5);
            CalendarReporter.reportJsonEvent(261, object);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportClickSubManagerBtn JSONException");
        }
    }

    /**
     * close button click
     */
    public static void reportCloseDialogClick(Context context, String recId, String date, int status) {
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("recId", recId);
            object.put("status", status);
            object.put("date", date);
            // Same fields as reportCardSubscribe but sent as event 259.
            CalendarReporter.reportJsonEvent(259, object);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportCloseDialogClickBtn JSONException");
        }
    }

    /**
     * close button expose
     */
    public static void reportCloseDialogExpose(Context context, String recId, String date) {
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("recId", recId);
            object.put("date", date);
            // Sent as event 262 with recId and date only, no status.
            CalendarReporter.reportJsonEvent(262, object);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportCloseDialogExpose JSONException");
        }
    }

    /**
     * jump in
     */
    public static void reportServiceCardClick(Context context, String id, int status, int position, String date) {
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("date", date);
            object.put("status", status);
            object.put("position", position);
            // Event 268; position is stored as given, with no range check.
            CalendarReporter.reportJsonEvent(268, object);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportSerCardJump JSONException");
        }
    }

    /**
     * Service card button is exposed
     */
    static void reportServiceCardExpose(Context context, String id, String date) {
        // Package-private; builds a JSON object with id and date after the null-context check.
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("date", date);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportServiceCardExpose JSONException");
        }
    }

    /**
     * jump in
     */
    public static void reportUriJump(Context context, String scheme, String host, String path, String from) {
        if (context == null) {
            return;
        }
        // Builds a JSON object from the four URI parts exactly as passed; null values leave their
        // keys out.
        JSONObject object = new JSONObject();
        try {
            object.put("scheme", scheme);
            object.put("host", host);
            object.put("path", path);
            object.put("from", from);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportSerCardJump JSONException");
        }
    }

    /**
     * The service card button is exposed
     */
    static void reportRecCardExpose(Context context, String recId, String date) {
        if (context == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("recId", recId);
            object.put("date", date);
            // Sent as event 257 with recId and date.
            CalendarReporter.reportJsonEvent(257, object);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportRecCardExpose JSONException");
        }
    }

    public static void reportH5Expose(Context context, String url, String from) {
        // Returning on an empty url means Uri.parse always receives a non-empty string here.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                object.put("host", uri.getHost());
            }
            // A null from becomes "", so this key is always present, unlike host, which is dropped
            // when the URL has no host.
            object.put("from", from == null ? "" : from);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportH5ExposeData JSONException");
        }
    }

    public static void reportWebViewNetworkError(SubWebViewActivity activity, int errorCode, String url) {
        if (activity == null) {
            return;
        }
        JSONObject object = new JSONObject();
        // Computed outside the try because parsing the URL throws no JSONException; an empty url
        // gives "".
        String host = !TextUtils.isEmpty(url)
                ? Uri.parse(url).getHost() : "";
        try {
            object.put("host", host);
            // The WebView error code is stored under the key "reason".
            object.put("reason", errorCode);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportWebViewNetworkError JSONException");
        }
    }

    public void reportInterfaceCall(ReportUtils reportUtils) {
    }

    public void reportDownloadEvent(CallTimeStats callTimeStats) {
        // Unlike the H5 path, this runs on the caller's thread; a null callTimeStats is ignored.
        if (callTimeStats == null) {
            return;
        }
        JSONObject object = new JSONObject();
        long startTime = callTimeStats.getStartCallTime();
        long endCallTime = System.currentTimeMillis();

        try {
            long totalTime = endCallTime - startTime;
            String request = null;
            String downloadUrl = null;
            // request is null here, so the condition takes the "" branch and no DNS lookup
            // happens.
            object.put("serverIp", !TextUtils.isEmpty(request) ? resolveHostIp(request) : "");
            object.put("startTime", startTime);
            object.put("endTime", endCallTime);
            object.put("totalTime", totalTime);
            object.put("netType", NetworkStateUtils.getNetworkState() + "");
            // Putting null removes the key in org.json, so traceId and every other key given null
            // below are absent from the object.
            object.put("traceId", null);
            // Data length is stored as a string by concatenating with "".
            object.put("dataLength", callTimeStats.getDataLength() + "");
            object.put("resultCode", null);
            object.put("resultMsg", null);
            object.put("templateId", null);
            object.put("templateVer", null);
            object.put("dlFrom", null);
            // downloadUrl is null here, so dlDomain is always "".
            object.put("dlDomain", !TextUtils.isEmpty(downloadUrl) ? Uri.parse(downloadUrl).getHost() : "");
            object.put("cdnDataLen", null);
        } catch (JSONException e) {
            CalendarLog.logInfoDetail(TAG, "reportInterfaceCall JSONException");
        }
    }
}
