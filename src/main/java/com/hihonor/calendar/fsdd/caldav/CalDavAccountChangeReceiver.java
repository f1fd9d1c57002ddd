/*
 * Reacts to an account-change broadcast by looking up the stored service record for the
 * broadcast's service id and, when that record's service key matches the calendar service key,
 * asking the cloud manager for a token refresh with this receiver as listener. On a successful
 * refresh, onAuthSuccess lists the account's calendars with the new bearer token, collects their
 * ids, and then posts once per id to an event endpoint. onReceive stores the Context in a field
 * that onAuthSuccess reads later, so a broadcast must arrive before the callback can build any
 * URL. A failed refresh is only logged.
 */
package com.hihonor.calendar.fsdd.caldav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.concurrent.futures.a_2;
import androidx.constraintlayout.motion.widget.h_2;

import com.hihonor.calendar.fsdd.AuthResultListener;
import app.json.GsonUtil;
import app.calendar.list.CalendarListResponse;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;
import com.hihonor.calendar.HttpRequestClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class CalDavAccountChangeReceiver extends BroadcastReceiver implements AuthResultListener {
    private static final String TAG_CAL_DAV_ACCOUNT_CHANGE_RECEIVER = "CalDavAccountChangeReceiver";
    private static final String TAG_LARK_SUBSCRIPTION = "LarkSubscription";
    private static final String INTENT_EXTRA_SERVICE_ID = "serviceId";
    private static final String INTENT_EXTRA_CPACCOUNT_SEQ = "cpAccountSeq";
    private static final String CALENDAR_LARK_SERVICE_KEY = "calendar_lark";

    /**
     * Set by onReceive and read by onAuthSuccess to resolve the endpoint string resources; null
     * until a broadcast has arrived.
     */
    Context context;

    @Override
    public void onAuthSuccess(TokenInfo tokenInfo, String redirectUri, String reason) {
        // tokenInfo is dereferenced with no null check; an empty token only skips the listing step
        // below.
        String accessToken = tokenInfo.getToken();
        Context mContext = context;
        // Calendar ids from the listing; it stays empty when any check or request fails, and then
        // the second loop posts nothing.
        List<String> result = new ArrayList<String>();
        HttpRequestClient httpClient = HttpRequestClient.getInstance();
        // All three must hold before listing: a client from the shared HttpRequestClient, a stored
        // Context and a non-empty token.
        if (httpClient.getClient() != null && mContext != null && !TextUtils.isEmpty(accessToken)) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + accessToken);
            headers.put("Content-Type", "application/json");
            httpClient.setHeaders(headers);
            // The query asks for one page of at most 10 calendars with empty page and sync tokens,
            // so only ids from that first page are collected.
            String url = mContext.getResources()
                .getString(R.string.lark_calendar_list)
                + "?page_size=10&page_token=&sync_token=";

            Response response = httpClient.get(url, null);
            if (response != null) {
                // Stays empty if the body is null or reading it throws, and the empty string is
                // what gets parsed.
                String responseBody = "";
                try {
                    if (response.body() != null) {
                        responseBody = response.body().string();
                    }
                } catch (IOException e) {
                    CalendarLog.logWarn(TAG_LARK_SUBSCRIPTION, "read body fail");
                }
                CalendarListResponse alarmListResponse =
                    (CalendarListResponse) GsonUtil.fromJson(CalendarListResponse.class, responseBody);
                List<CalendarListResponse.CalendarListBean> calendarList = null;
                // A null parse result or missing data leaves calendarList null, so no ids are
                // added.
                if (alarmListResponse != null && alarmListResponse.getData() != null) {
                    calendarList = alarmListResponse.getData().getCalendar_list();
                }
                if (calendarList != null) {
                    for (CalendarListResponse.CalendarListBean calendarListBean : calendarList) {
                        String id = calendarListBean.getId();
                        result.add(id);
                    }
                }
            } else {
                CalendarLog.logWarn(TAG_LARK_SUBSCRIPTION, "get calendars list fail");
            }
        } else {
            CalendarLog.logInfo(TAG_LARK_SUBSCRIPTION, "getLarkCalDavInfo, OkHttp Client is null.");
        }

        // The second phase runs even when the first collected nothing; with an empty id list the
        // loop does not iterate.
        Context context2 = context;
        HttpRequestClient httpRequestClient = HttpRequestClient.getInstance();
        if (httpRequestClient.getClient() == null) {
            CalendarLog.logInfo(TAG_LARK_SUBSCRIPTION, "getLarkCalDavInfo, OkHttp Client is null.");
        } else {
            for (int i = 0; i < result.size(); i++) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                headers.put("Content-Type", "application/json");
                // Headers are set again on the shared client before each post, with the same
                // bearer token used for the listing.
                httpRequestClient.setHeaders(headers);
                // The endpoint resource is formatted with the calendar id, giving one POST with a
                // null body per id.
                String url = context2.getResources().getString(R.string.lark_calendar_list_event, result.get(i));
                Response response = httpRequestClient.post(url, null);
                if (response == null) {
                    h_2.f(i, "get calendar list event fail", TAG_LARK_SUBSCRIPTION);
                } else {
                    a_2.g(response.code(), "subscriptLarkEventChange responseCode=", TAG_LARK_SUBSCRIPTION);
                    // Only the status code is used, so the body is closed to release the OkHttp
                    // connection.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        }
    }

    @Override
    public void onAuthError(String s, int i) {
        // Only the message is logged; the int argument is ignored and no retry is made.
        CalendarLog.logInfo(TAG_CAL_DAV_ACCOUNT_CHANGE_RECEIVER, s);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be stored before the refresh request, since the auth callback reads this field to
        // build URLs.
        this.context = context;
        String serviceId = intent.getStringExtra(INTENT_EXTRA_SERVICE_ID);
        String cpAccountSeq = intent.getStringExtra(INTENT_EXTRA_CPACCOUNT_SEQ);
        IntelligentDbHelper dbHelper = IntelligentDbHelper.getInstance();
        List<IntServiceInfo> intServiceInfoList =
            dbHelper.queryByServiceId(context, serviceId);
        // Only the first record's service key is checked; a null or empty result does nothing.
        if (intServiceInfoList != null && intServiceInfoList.size() > 0) {
            if (CALENDAR_LARK_SERVICE_KEY.equals(intServiceInfoList.get(0).getServiceKey())) {
                HihonorCloudManager.getInstance(context)
                    .requestRefreshToken(this, serviceId, cpAccountSeq);
            }
        }
    }
}
