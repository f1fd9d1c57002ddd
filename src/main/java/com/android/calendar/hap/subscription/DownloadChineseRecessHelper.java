/*
 * Downloads workday and freeday data from a configuration server with OkHttp and caches each
 * year's JSON in subscription preferences, keyed by the year string. doUpdateChineseRecess runs a
 * conditional GET with a stored ETag. checkRecessDataUpdate then stores the current year, and
 * downloadChineseListRecess fills in earlier years, either from RecessData's bundled strings or
 * from a list request. Shared state lives in those preferences: the ETag and when it was saved,
 * the display year and version code, and the last update time and duration that
 * isShouldAutoUpdateChineseRecess compares against. Outcomes are announced through a view-refresh
 * broadcast and a download-result broadcast, and every network call blocks the calling thread.
 */
package com.android.calendar.hap.subscription;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created single instance that holds only a context; all other state is read from and
 * written to SubscriptionUtils preferences.
 */
public class DownloadChineseRecessHelper {

    /**
     * The ETag from the last accepted download, and the millis when it was saved; getRecessEtag
     * reuses the ETag only within 24 hours of that time.
     */
    private static final String RECESS_DATA_ETAG = "recess_data_etag";

    private static final String RECESS_DATA_ETAG_UPDATE_TIME = "recess_data_etag_update_time";

    /**
     * Millis of the last 200 or 304 response, and the wait after it in milliseconds, both written
     * by setRecessNextUpdateTime.
     */
    private static final String KEY_RECESS_UPDATE_TIME =
            "preferences_recess_update_time";

    private static final String KEY_RECESS_UPDATE_DURATION =
            "preferences_recess_update_duration";

    /**
     * Stored when the server JSON has no "version" field.
     */
    private static final String INVALID_CHINESE_RECESS_VERSION_CODE = "255";

    /**
     * Local default when no version is saved, so a server version only matches on first run if it
     * is "0".
     */
    private static final String DEFAULT_CHINESE_RECESS_VERSION_CODE = "0";

    private static final String TAG = "RequestChineseRecessHelper";

    private static final int HTTP_STATUS_CODE_SUCCESS = 200;

    private static final int HTTP_STATUS_CODE_NOT_MODIFIED = 304;

    /**
     * Guards the check-then-create of sInstance.
     */
    private static final Object LOCK = new Object();

    private static DownloadChineseRecessHelper sInstance;

    private Context mContext;

    /**
     * Receives the application context from getInstance.
     */
    private DownloadChineseRecessHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns true when the data was stored or already matched the saved year and version, and
     * false on a year before 2013 or a parse error. Example: saved year 2024 with version "3",
     * server sends year 2024 and version "3", not a refresh: nothing is written and the
     * previous-year step runs.
     */
    private boolean checkRecessDataUpdate(String recessInfo, boolean isRefresh) {
        try {
            JSONObject jsonObject = new JSONObject(recessInfo);
            // 年份
            int serverYear = jsonObject.getInt("year");
            // The same 2013 floor as downloadChineseListRecess, so any stored display year later
            // passes that check.
            if (serverYear < 2013) {
                // 解析json数据出错，退出
                CalendarLog.logErrorDetail(TAG, "Parse server year error " + serverYear);
                return false;
            }
            String serverVersion = INVALID_CHINESE_RECESS_VERSION_CODE;
            if (jsonObject.has("version")) {
                serverVersion = jsonObject.getString("version");
            }
            // A refresh skips the comparison and always overwrites.
            if (!isRefresh) {
                int localYear = SubscriptionUtils.getInt(mContext,
                        "subscription_chinese_recess_display_year",-1);
                String localVersion = SubscriptionUtils.getString(mContext,
                        "subscription_chinese_recess_version_code", DEFAULT_CHINESE_RECESS_VERSION_CODE);
                if (serverYear == localYear && localVersion.equals(serverVersion)) {
                    CalendarLog.logInfoDetail(TAG, "ServerYear:" + serverYear + " ServerVersion:" + serverVersion);
                    CalendarLog.logInfoDetail(TAG, "LocalYear:" + localYear  + " localVersion:" + localVersion);
                    CalendarLog.logInfoDetail(TAG, "Recess doesn't need to be updated");
                    // Passing true makes the previous-year step send the refresh and success
                    // broadcasts whenever it stores something.
                    downloadChineseListRecess(true);
                    return true;
                }
            }
            SubscriptionUtils.setInt(mContext,
                    "subscription_chinese_recess_display_year",serverYear);
            SubscriptionUtils.setString(mContext,
                    "subscription_chinese_recess_version_code", serverVersion);
            // The full JSON goes under the year string itself, e.g. "2024", the key form
            // isDownLoadPassedRecess looks up.
            SubscriptionUtils.setString(mContext, String.valueOf(serverYear),recessInfo);
            SubscriptionUtils.setBoolean(mContext,
                    "subscription_chinese_recess_display", true);
            CalendarLog.logInfoDetail(TAG, "Recess update success, year "
                        + serverYear + " version " + serverVersion);
            // Runs after the display year is saved, because downloadChineseListRecess reads it;
            // false because the broadcasts follow here.
            downloadChineseListRecess(false);
            sendRefreshViewBroadcast();
            sendDownloadResultBroadcast(true);
            return true;
        } catch (NumberFormatException e) {
            CalendarLog.logWarnMessage(TAG, "An NumberFormatException occurred during parsing of deviation");
        } catch (JSONException e) {
            // 解析json数据出错，退出
            CalendarLog.logErrorDetail(TAG, "Recess JSON exception");
            return false;
        }
        return false;
    }

    /**
     * Returns true for a 200 whose body checkRecessDataUpdate accepts, or for a 304; otherwise
     * broadcasts failure and returns false.
     */
    private boolean downloadChineseRecess(boolean isRefresh) {
        try {
            String traceId = getTraceId();
            String etag = "";
            // A refresh sends an empty If-None-Match value instead of the stored ETag.
            if (!isRefresh) {
                etag = getRecessEtag();
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(getRecessServerUrl())
                    .addHeader("App-ID", "calendar")
                    .addHeader("traceId", traceId)
                    .addHeader("If-None-Match", etag)
                    .build();
            CalendarLog.logInfoDetail(TAG, " Start to download recess data, trace id: " + traceId);
            // Blocks until a response arrives; a connect or read beyond 5 seconds surfaces as the
            // IOException handled below.
            Response response = client.newCall(request).execute();
            int statusCode = response.code();

            if (statusCode == HTTP_STATUS_CODE_SUCCESS) {
                String newEtag = response.header("ETag");
                CalendarLog.logInfoDetail(TAG, "Download recess data success, new Etag " + newEtag);
                String recessInfo = response.body().string();
                if (checkRecessDataUpdate(recessInfo, isRefresh)) {
                    // The ETag is saved only after the body is accepted.
                    setRecessEtag(newEtag);
                    setRecessNextUpdateTime(response);
                    return true;
                } else {
                    CalendarLog.logErrorDetail(TAG, "Parse recess data failed");
                    // Clearing the ETag keeps the next request from reusing it.
                    setRecessEtag("");
                    sendDownloadResultBroadcast(false);
                }
            } else if (statusCode == HTTP_STATUS_CODE_NOT_MODIFIED) {
                String etagCode = response.header("ETag");
                CalendarLog.logInfoDetail(TAG, "Recess data is not modified, no need to update, Etag: " + etagCode);
                // A 304 still restarts the update timer, delaying the next automatic check.
                setRecessNextUpdateTime(response);
                response.close();
                return true;
            } else {
                CalendarLog.logErrorDetail(TAG, "Download failed, return code " + statusCode);
                response.close();
                sendDownloadResultBroadcast(false);
            }
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "Update recess exception");
            sendDownloadResultBroadcast(false);
        }
        return false;
    }

    /**
     * Later calls ignore their argument and return the first instance; a null context falls back
     * to CalendarUtils.getAppContext().
     */
    public static DownloadChineseRecessHelper getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                if (context != null) {
                    sInstance = new DownloadChineseRecessHelper(context.getApplicationContext());
                } else {
                    sInstance = new DownloadChineseRecessHelper(CalendarUtils.getAppContext());
                }
            }

            return sInstance;
        }
    }

    private String getPassRecessServerUrl() {
        StringBuilder sb = new StringBuilder();
        return q_2.c(getRecessServerUrl(), "?type=list", sb);
    }

    /**
     * Gives the saved ETag only if it was stored less than 86,400,000 ms ago; with no saved time
     * the default 0 makes the gap huge, so "" is returned.
     */
    private String getRecessEtag() {
        boolean isExpired = System.currentTimeMillis() - SubscriptionUtils.getLong(mContext,
                RECESS_DATA_ETAG_UPDATE_TIME, 0) < 24 * 60 * 60 * 1000;
        if (isExpired) {
            return SubscriptionUtils.getString(mContext, RECESS_DATA_ETAG, "");
        } else {
            return "";
        }
    }

    /**
     * The relative path is resolved by SubscriptionUtils.getActualUrl; getPassRecessServerUrl
     * builds on this.
     */
    private String getRecessServerUrl() {
        String recessUrl = "/servicesupport/updateserver/data/com.hihonor.configplatform_calendar_holidayInfo";
        recessUrl = SubscriptionUtils.getActualUrl(mContext, recessUrl);
        return recessUrl;
    }

    private String getTraceId() {
        return UUID.randomUUID().toString();
    }

    private boolean isUserAgreeAutoUpdate() {
        return CalendarHelper2.isSubscriptionAutoUpdateAgreed(mContext);
    }

    /**
     * Copies bundled data for year and, if present, year - 1 into preferences; returns false
     * without writing when year has none. Example: year 2024 stores "2024" and "2023"; year 2025
     * returns false.
     */
    private boolean saveLocalRecessToSp(Context context, int year, boolean isRefresh) {
        String recessInfo = RecessData.getLocalRecessByYear(year);
        if (TextUtils.isEmpty(recessInfo)) {
            return false;
        }
        SubscriptionUtils.setString(context, String.valueOf(year),recessInfo);

        int passYear = year - 1;
        String passRecessInfo = RecessData.getLocalRecessByYear(passYear);
        if (!TextUtils.isEmpty(passRecessInfo)) {
            SubscriptionUtils.setString(context, String.valueOf(passYear),passRecessInfo);
        }
        if (isRefresh) {
            sendRefreshViewBroadcast();
            sendDownloadResultBroadcast(true);
        }
        return true;
    }

    /**
     * Only receivers holding the recess permission get it; the extra carries DOWNLOAD_SUCCESS or
     * DOWNLOAD_FAILURE.
     */
    private void sendDownloadResultBroadcast(boolean isSuccess) {
        Intent download = new Intent("com.android.calendar.downloaddatafinish");
        download.putExtra(SubscriptionDownloadReceiver.ACCESS_DOWNLOAD_STATE,
                isSuccess
                        ? SubscriptionDownloadReceiver.DOWNLOAD_SUCCESS
                        : SubscriptionDownloadReceiver.DOWNLOAD_FAILURE);
        mContext.sendBroadcast(download, "com.android.calendar.hihonor.permission.CALENDAR_RECESS");
    }

    private void sendRefreshViewBroadcast() {
        Intent intent = new Intent("com.android.calendar.view.refresh");
        // Limits delivery to this app's package.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_ACCESS");
    }

    private void setRecessEtag(String etag) {
        SubscriptionUtils.setString(mContext, RECESS_DATA_ETAG, etag);
        SubscriptionUtils.setLong(mContext,
                RECESS_DATA_ETAG_UPDATE_TIME, System.currentTimeMillis());
    }

    /**
     * The "deviation" header, in seconds, is added to a 3-hour base and stored in ms. Example:
     * "-3600" gives 10800 - 3600 = 7200 s, stored as 7,200,000. A value that is missing or
     * unparsable counts as 0.
     */
    private void setRecessNextUpdateTime(Response response) {
        long serverDeviation = 0L;
        try {
            String  deviationString = response.header("deviation");
            if (!TextUtils.isEmpty(deviationString)) {
                serverDeviation = Long.parseLong(deviationString);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logWarnMessage(TAG, "An NumberFormatException occurred during parsing of duration");
        }

        // Server偏移+本地偏移
        long updateDuration = 3 * 60 * 60 + serverDeviation;
        // A deviation of -10800 or less would give no wait, so the 3-hour base is used instead.
        if (updateDuration <= 0) {
            updateDuration = 3 * 60 * 60;
        }

        CalendarLog.logInfoDetail(TAG, "Set recess next update time, after " + updateDuration + " seconds");

        SubscriptionUtils.setLong(mContext,
                KEY_RECESS_UPDATE_TIME, System.currentTimeMillis());
        SubscriptionUtils.setLong(mContext, KEY_RECESS_UPDATE_DURATION, updateDuration * 1000);
    }

    /**
     * Public entry point; returns the download result unchanged.
     */
    public boolean doUpdateChineseRecess(boolean isRefresh) {
        return downloadChineseRecess(isRefresh);
    }

    /**
     * Reads the saved display year (0 if unset) and stops below 2013, or when
     * isDownLoadPassedRecess says earlier years are covered. Otherwise it requests the list URL
     * and stores each array entry.
     */
    public void downloadChineseListRecess(boolean isRefresh) {
        int passYear = SubscriptionUtils.getInt(mContext,
                "subscription_chinese_recess_display_year", 0);
        CalendarLog.logInfoDetail(TAG, "downloadChineseListRecess, year: " + passYear + " isRefresh: " + isRefresh);
        if (passYear < 2013) {
            return;
        }
        boolean isDownloadPassed = isDownLoadPassedRecess(passYear, mContext, isRefresh);
        if (!isDownloadPassed) {
            return;
        }
        try {
            String traceId = getTraceId();
            // Unlike downloadChineseRecess, the ETag is sent here regardless of isRefresh.
            String etag = getRecessEtag();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(getPassRecessServerUrl())
                    .addHeader("App-ID", "calendar")
                    .addHeader("traceId", traceId)
                    .addHeader("If-None-Match", etag)
                    .build();
            Response response = client.newCall(request).execute();
            String chineseRecess = response.body().string();
            // A body that is not a JSON array ends in the catch below, which only logs.
            JSONArray chineseRecessArray = new JSONArray(chineseRecess);
            saveRequestRecessToSp(mContext, chineseRecessArray);
            if (isRefresh) {
                sendRefreshViewBroadcast();
                sendDownloadResultBroadcast(true);
            }
        } catch (IOException | JSONException e) {
            CalendarLog.logErrorDetail(TAG, "Update list recess exception");
        }
    }

    /**
     * True means earlier years must come from the network. If year - 1 is absent, bundled data is
     * saved when present (false) and true is returned otherwise. If year - 1 is present, true only
     * when year - 2 is absent. Example: 2025 with nothing stored saves the bundled 2024 and 2023
     * and returns false.
     */
    public boolean isDownLoadPassedRecess(int year, Context c, boolean isRefresh) {
        SharedPreferences sp = SubscriptionUtils.getSubScriptionSharedPreferences(c);
        String currentRecess = sp.getString(String.valueOf(year - 1), null);
        if (currentRecess == null) {
            String recessInfo = RecessData.getLocalRecessByYear(year - 1);
            if (TextUtils.isEmpty(recessInfo)) {
                return true;
            }
            return !saveLocalRecessToSp(c, year - 1, isRefresh);
        } else {
            String passRecess = sp.getString(String.valueOf(year - 2), null);
            return (passRecess == null);
        }
    }

    /**
     * False without user consent. Otherwise true unless the current time lies in [last, last +
     * duration). Example: last 1,000,000 with duration 10,800,000 at 5,000,000 gives false. A
     * clock set back before last gives true, and never-set values (both 0) give true.
     */
    public boolean isShouldAutoUpdateChineseRecess() {
        boolean isUserAgree = isUserAgreeAutoUpdate();
        if (!isUserAgree) {
            return false;
        }
        long lastUpdateTime = SubscriptionUtils.getLong(mContext, KEY_RECESS_UPDATE_TIME, 0L);
        long duration = SubscriptionUtils.getLong(mContext, KEY_RECESS_UPDATE_DURATION, 0L);
        long currentTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("Check recess update, current time: ");
        sb.append(currentTime);
        sb.append(" last update time: ");
        sb.append(lastUpdateTime);
        sb.append(" update duration: ");
        sb.append(duration);
        CalendarLog.logInfoDetail(TAG, sb.toString());
        return !(currentTime >= lastUpdateTime && currentTime - lastUpdateTime < duration);
    }

    /**
     * Each element is stored under its own "year" value, so a repeated year keeps the later entry.
     * The done flag is set only if every element parses; a JSONException partway leaves earlier
     * entries stored and the flag unset.
     */
    public void saveRequestRecessToSp(Context context, JSONArray jsonArray) {
        if (context == null || jsonArray == null) {
            return;
        }
        try {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                String year = jsonObject.getString("year");
                SubscriptionUtils.setString(context, year, jsonArray.getString(i));
            }
            SubscriptionUtils.setBoolean(context,
                    "subscription_chinese_passed_recess_done", true);
        } catch (JSONException e) {
            CalendarLog.logError(TAG, e.getMessage());
        }
    }
}
