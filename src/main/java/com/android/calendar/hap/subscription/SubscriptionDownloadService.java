/*
 * Downloads subscription data in the background, writes it to disk and reports the outcome through
 * broadcasts that require a permission. Work comes in two ways. Intents queued by enqueueWork
 * reach onHandleWork and are processed on the work thread. Intents delivered to onStartCommand are
 * handed to a ServiceHandler on a private HandlerThread. Both paths end in processMessage, which
 * reads the extras and picks one branch: the recess data download, the calendar list request with
 * its ETag, or a POST download through HttpHelper. Downloaded JSON is checked in isValidResult,
 * written by saveFile inside the save directory, and its version is kept in preferences. onCreate
 * must run first, because it creates mThemeContext, the recess helper and the handler that every
 * branch uses.
 */
package com.android.calendar.hap.subscription;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.app.SafetyJobIntentService;

import app.util.CommonUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.HttpHelper;
import com.android.calendar.hap.HttpResponseHandler;
import com.android.calendar.hap.subscription.holidays.HolidayInfoParseService;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each job is described only by its extras. DOWNLOAD_CALLBACK_BROADCAST_ACTION both selects the
 * recess branch and names the result broadcast. A true DOWNLOAD_CONTENT_TYPE marks a calendar list
 * request, and every other case is treated as a POST file download.
 */
public class SubscriptionDownloadService extends SafetyJobIntentService {

    /**
     * Preference key for the last accepted calendar list version. It defaults to 0 when absent, so
     * any positive server version counts as newer.
     */
    public static final String CALENDAR_LIST_VERSION = "current_file_version";
    public static final String DOWNLOAD_SAVE_FILE_VERSION = "download_save_file_version";
    public static final String DOWNLOAD_URI = "download_uri";
    public static final String DOWNLOAD_CALLBACK_BROADCAST_ACTION = "download_callback_broadcast_action";
    public static final String DOWNLOAD_CONTENT_TYPE = "download_content_type";
    public static final String DOWNLOAD_SAVE_PATH = "download_save_path";
    public static final String DOWNLOAD_POST_PARAM = "download_post_param";
    public static final String DOWNLOAD_DONE_NOT_TOAST = "download_done_not_toast";
    public static final String DOWNLOAD_EXTRA_CALLBACK_PARAM = "download_extra_callback_param";
    /**
     * Has the same string value as DOWNLOAD_EXTRA_CALLBACK_PARAM, so the callback bundle returns
     * to receivers under the key the caller used to send it.
     */
    public static final String INTENT_EXTRA_DOWNLOAD_EXTRA_CALLBACK_PARAM = "download_extra_callback_param";
    public static final String INTENT_EXTRA_DOWNLOAD_STATE = "download_state";
    public static final String KEY_CALENDAR_LIST_CHECK_VERSION_TIME = "sp_calendar_check_version_time";
    public static final String KEY_HOLIDAYS_CHECK_VERSION_TIME = "sp_key_holidays_check_version_time_";
    public static final String RESPONSE_KEY_CODE = "resultcode";
    public static final String RESPONSE_KEY_CONTENT = "content";
    public static final String RESPONSE_KEY_FILENAME = "filename";
    public static final String RESPONSE_KEY_VERSION = "version";
    private static final String PARSE_FILE_NAME = "parse_file_name";

    /**
     * These states go out in INTENT_EXTRA_DOWNLOAD_STATE. parseIcsFile also uses them as its
     * msgWhat argument.
     */
    public static final int     STATE_DOWNLOAD_FAIL             = -1;
    public static final int     STATE_DOWNLOAD_BEGIN            = 0;
    public static final int     STATE_DOWNLOAD_DONE             = 1;
    public static final int     FLAG_RECESS_RETRY_MSG           = 1001;
    public static final int     RECESS_RETRY_TIME_INTERVAL      = 3000;
    public static final int 	RECESS_RETRY_MAX_COUNT          = 3;
    /**
     * Compared with callback parameter 0 in parseIcsFile. Only a completed download of this kind
     * starts holiday parsing.
     */
    public static final int     DOWNLOAD_DATA_FILE    = 2;    // 下载数据文件
    public static final int     DOWNLOAD_LIST_FILE    = 1;    // 下载列表文件
    /**
     * 10800 seconds, the base interval before the calendar list is checked again.
     * setCalendarListNextUpdateTime adjusts it with the server deviation.
     */
    public static final long    DEFAULT_UPDATE_DURATION_SECONDS = 3 * 60 * 60;

    private static final String TAG                             = "RecessDownload";
    private static final String CALENDAR_LIST_ETAG              = "calendar_list_etag";
    private static final String CALENDAR_LIST_ETAG_UPDATE_TIME  = "calendar_list_etag_update_time";
    private static final String KEY_CALENDAR_LIST_UPDATE_TIME = "preferences_calendar_list_update_time";
    private static final String KEY_CALENDAR_LIST_UPDATE_DURATION = "preferences_calendar_list_update_duration";
    private static final int HTTP_STATUS_CODE_SUCCESS = 200;
    /**
     * Returned when the If-None-Match ETag still matches, meaning the stored list is current.
     */
    private static final int HTTP_STATUS_CODE_NOT_MODIFIED = 304;

    /**
     * Written in onCreate and read from the work thread and the handler thread, so the fields are
     * volatile.
     */
    private volatile Looper mBackgroundLooper;
    private volatile ServiceHandler mDownloadHandler;
    private ContextThemeWrapper mThemeContext;
    /**
     * Set by checkCalendarListVersion during validation and read in requestCalendarListFromServer
     * only after isValidResult returns true. That order makes it hold the version of the file that
     * was just saved.
     */
    private long mServerVersion;
    private DownloadChineseRecessHelper mDownloadChineseRecessHelper;

    /**
     * Created when the service object is built, so it posts to the looper of the constructing
     * thread. downloadFile uses it to show the memory-full toast from a background thread.
     */
    private Handler mHandler = new Handler();

    private void toastCalendarListDownloadFailureRetry() {
        Toast.makeText(this, R.string.failed_to_download_new_calendar_list, Toast.LENGTH_SHORT).show();
    }

    private void toastCalendarListDownloadFailure() {
        Toast.makeText(this, R.string.failed_to_download_new_calendar_list, Toast.LENGTH_SHORT).show();
    }

    /**
     * Accepts only a strictly newer version and records it in mServerVersion. For example, local 5
     * and server 5 returns false, while server 6 stores 6 and returns true.
     */
    private boolean checkCalendarListVersion(long currentVersion) {
        boolean result = true;
        long localVersion = SubscriptionUtils.getLong(this, CALENDAR_LIST_VERSION, 0);
        if (currentVersion > localVersion) {
            CalendarLog.logInfoDetail(TAG, "New Calendat List version: " + currentVersion );
            mServerVersion = currentVersion;
        } else {
            CalendarLog.logErrorDetail(TAG, "Received an old version calendar list. Version: "
                    + currentVersion);
            result = false;
        }
        return result;
    }

    /**
     * Checks free space, performs the request and hands the reply to isValidResult as non-list
     * data. It returns true only when a file was written.
     */
    private boolean downloadFile(String[] resultStrResult,
                                 Map<String, String> logHeader,
                                 Map<String, String> params,
                                 HttpHelper.TYPE type) {
        // The positional layout must match the array built in processMessage: type, URL, method
        // URL, data, save path, version key.
        String dataType = resultStrResult[0];
        String postUrl = resultStrResult[1];
        String methodUrl = resultStrResult[2];
        String dataInfo = resultStrResult[3];
        String downloadPath = resultStrResult[4];
        String fileVersion = resultStrResult[5];

        File file = null;
        // When the first files-dir path is null, file stays null and the free-space check is
        // skipped.
        String filePath[] = CalendarUtils.getFilesDirPaths(this);
        if (null != filePath[0]) {
            file = new File(filePath[0]);
        }
        // at least 10 MB of free space is required
        if (null == file || (file.exists() && file.getFreeSpace() >= 10485760L)) {
        } else {
            // Reached when the files directory does not exist or has less than 10485760 bytes
            // free. The toast is posted to mHandler because this method runs off the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mThemeContext,
                            R.string.memory_full, Toast.LENGTH_SHORT)
                            .show();
                }
            });
            return false;
        }
        HttpHelper<String> httpHelper = new HttpHelper<>(new HttpResponseHandler<>());
        String result = null;
        // A null URL produces an empty result, which isValidResult rejects, so the method returns
        // false without any network call.
        if (null != postUrl) {
            result = httpHelper.perform(dataType, postUrl, methodUrl, dataInfo, logHeader, params, type);
        } else {
            result = "";
        }

        return isValidResult(false, downloadPath, fileVersion, result, params);
    }

    /**
     * Needs a JSON object with filename, content and version. Non-list replies also need a
     * resultcode accepted by SubscriptionUtils.getStateByResponseCode. Any failed check returns
     * false before anything is written.
     */
    private boolean isValidResult(boolean isCalendarListData,
                                  String savePath,
                                  String fileVersion,
                                  String result,
                                  Map<String, String> logHeader) {
        if (TextUtils.isEmpty(result)) {
            CalendarLog.logErrorDetail(TAG, "result is null!");
            return false;
        }
        String fileName;
        String content;
        long versionServer;
        int resultCode;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The resultcode check applies only to non-list data. Calendar list replies skip it
            // and go through the version comparison instead.
            if (!isCalendarListData) {
                resultCode = jsonObject.getInt(RESPONSE_KEY_CODE);
                if (!SubscriptionUtils.getStateByResponseCode(TAG, resultCode)) {
                    return false;
                }
            }
            // getString and getLong throw JSONException when a key is missing or has the wrong
            // type. The catch below turns that into false.
            fileName = jsonObject.getString(RESPONSE_KEY_FILENAME);
            content = jsonObject.getString(RESPONSE_KEY_CONTENT);
            versionServer = jsonObject.getLong(RESPONSE_KEY_VERSION);
        } catch (JSONException e) {
            CalendarLog.logErrorDetail(TAG, "JSONException:" + e.getMessage());
            return false;
        }

        // Runs before the zero check and, on success, sets mServerVersion as a side effect.
        if (isCalendarListData && !checkCalendarListVersion(versionServer)) {
            CalendarLog.logInfoDetail(TAG,
                    "Can't save calendar list. Version is wrong. Maybe version is the latest or server version is lower.");
            return false;
        }

        // For non-list data this is the only version check. Any nonzero value, including one older
        // than the stored version, is accepted.
        if (0 == versionServer) {
            CalendarLog.logErrorDetail(TAG, "version is zero, maybe there has no data in server.");
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            CalendarLog.logErrorDetail(TAG, "download file has no name!");
            return false;
        }

        if (TextUtils.isEmpty(content)) {
            CalendarLog.logErrorDetail(TAG, "there is no content in file!");
            return false;
        }

        // savePath names a directory, which is created with its parents when missing. The file
        // itself is placed inside it by saveFile.
        File file = new File(savePath);
        if ((file.exists()) || (file.mkdirs())) {
        } else {
            CalendarLog.logErrorDetail(TAG, "create new directory error, maybe storage is full.");
            return false;
        }

        return saveFile(savePath, fileVersion, fileName, content, versionServer);
    }

    /**
     * The version is saved only after content.getBytes succeeds and the write returns. A failed
     * write leaves the previous version value in place.
     */
    private boolean saveFile(String savePath, String fileVersion, String fileName, String content, long versionServer){
        String filePath = CalendarUtils.joinPath(savePath, fileName);
        File file = new File(filePath);
        // Rejects server-supplied file names that resolve outside savePath, such as names
        // containing ../ segments.
        if (!isInsideDirectory(new File(savePath), file)) {
            CalendarLog.logErrorDetail(TAG, "download file name is invalid!");
            return false;
        }
        FileOutputStream fileOutputStream = null;
        try {
            // An existing file is reused, and FileOutputStream opened without append truncates it,
            // so the new content replaces the old.
            if (file.exists() || file.createNewFile()) {
                file.setWritable(true);
                fileOutputStream = new FileOutputStream(filePath);
                fileOutputStream.write(content.getBytes("UTF-8"));
                saveFileVersion(versionServer, fileVersion);
                return true;
            } else {
                CalendarLog.logErrorDetail(TAG, "create new file error, maybe storage is full.");
                return false;
            }
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "IOException:" + e.getMessage());
            // Deletes the file after a write error, so no partly written file stays behind under
            // the expected name.
            if (file.exists() && file.delete()) {
                CalendarLog.logInfoDetail(TAG, "success delete the exception file.");
            }
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                CalendarLog.logErrorDetail(TAG, "IOException: stream closed failed!");
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolves .. segments and symbolic links. Adding the trailing
     * separator stops /data/a from matching /data/ab/x. The directory itself never matches, and a
     * canonicalization error counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * fileVersion is the preference key chosen by the caller. When it is empty, nothing is stored.
     * The version is saved as a decimal string, for example 42 becomes "42".
     */
    private void saveFileVersion(long versionServer, String fileVersion) {
        if (TextUtils.isEmpty(fileVersion)) {
            return;
        }
        SubscriptionUtils.setString(this, fileVersion, Long.toString(versionServer));
    }

    /**
     * download Chinese recess data file,
     * then send a broadcast if it was not updated.
     */
    private void downloadReccessData() {
        CalendarLog.logDebugPrefixed(TAG, "SubscriptionDownloadService downloadReccessData");
        // download Chinese recess data file
        boolean isDownloadSuccess = false;
        // Without a network connection, no download is attempted and the job goes straight to the
        // failure broadcast below.
        if (CalendarHelper2.isNetworkAvailable(mThemeContext)) {
            isDownloadSuccess = mDownloadChineseRecessHelper.doUpdateChineseRecess(false);

            if (isDownloadSuccess) {
                // This preference flag is set only after a successful update. A failure never
                // clears it.
                SubscriptionUtils.setBoolean(mThemeContext,
                        "subscription_chinese_recess_display", true);
            }
        }
        // send broadcast only when the download did not succeed.
        if (!isDownloadSuccess) {
            Intent intent = new Intent("com.android.calendar.downloaddatafinish");
            intent.putExtra("access_download_state", 0);
            // Only receivers holding the CALENDAR_RECESS permission get this broadcast. It is not
            // limited to this package, unlike sendDownloadStateBroadcast.
            mThemeContext.sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_RECESS");
        }
    }

    /**
     * Every job of this service uses job id 105, as JobIntentService requires a single id per
     * service class. Null input and IllegalArgumentException from the framework are only logged,
     * so callers never see a failure.
     */
    public static void enqueueWork(Context context, Intent intent) {
        if (context == null || intent == null) {
            CalendarLog.logWarnMessage(TAG, "context or intent is null, start service fail");
            return;
        }
        try {
            JobIntentService.enqueueWork(context, SubscriptionDownloadService.class,
                    105, intent);
        } catch (IllegalArgumentException exception) {
            CalendarLog.logErrorDetail(TAG, "enqueueWork occur IllegalArgumentException");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CalendarLog.logInfoDetail(TAG, "download service oncreate");
        // The background looper serves only the onStartCommand path. onHandleWork already runs on
        // a worker thread and calls processMessage directly.
        HandlerThread thread = new HandlerThread("SubscriptionDownloadService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mBackgroundLooper = thread.getLooper();
        // HandlerThread.getLooper returns null if the thread is not alive. In that case the
        // no-argument handler binds to the looper of the calling thread.
        if (null != mBackgroundLooper) {
            mDownloadHandler = new ServiceHandler(mBackgroundLooper);
        } else {
            mDownloadHandler = new ServiceHandler();
        }

        // Looks up a theme by name at runtime. Resources.getIdentifier returns 0 when the style
        // does not exist.
        final int identifier = this.getResources().getIdentifier("androidhnext:style/Theme.Magic",
                null, null);
        mThemeContext = new ContextThemeWrapper(getApplicationContext(), identifier);
        mDownloadChineseRecessHelper = DownloadChineseRecessHelper.getInstance(mThemeContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mBackgroundLooper) {
            // Looper.quit discards messages still queued, so jobs from onStartCommand that have
            // not started are dropped when the service is destroyed.
            mBackgroundLooper.quit();
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        CalendarLog.logInfoDetail(TAG, "onHandleWork service");
        handleIntent(intent);
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            Message msg = mDownloadHandler.obtainMessage();
            msg.setData(bundle);
            msg.obj = intent.getAction();
            processMessage(msg);
        }
    }

    /**
     * Cancels the holiday notification, which is posted under the string resource id used as its
     * notification id. Both delivery paths call this before downloading.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("com.android.calendar.subscription.notification.holiday".equals(action)) {
            Object localObject = getSystemService(Context.NOTIFICATION_SERVICE);
            if (localObject instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) localObject;
                notificationManager.cancel(R.string.subscription_holidays_notification_title);
            }
        }
    }

    /**
     * Stores startId in msg.what, so that processMessage can call stopSelfResult for that start.
     * The service then stops only after its most recent start is handled. START_REDELIVER_INTENT
     * asks the system to deliver the intent again if the process dies before that point.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalendarLog.logInfoDetail(TAG, "onStartCommand service");

        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        // On the compatibility path the super call has already queued the intent for onHandleWork.
        if (super.onStartCommand(intent, flags, startId) == Service.START_REDELIVER_INTENT) {
            return Service.START_REDELIVER_INTENT;
        }
        handleIntent(intent);

        final Bundle bundle = intent.getExtras();
        if (null != bundle) {
            Message msg = mDownloadHandler.obtainMessage();
            msg.setData(bundle);
            msg.obj = intent.getAction();
            msg.what = startId;
            mDownloadHandler.sendMessage(msg);
            return Service.START_REDELIVER_INTENT;
        }
        // An intent without extras carries no job, so this start is finished at once.
        stopSelfResult(startId);
        return Service.START_NOT_STICKY;
    }

    /**
     * Runs processMessage on whichever looper it was built with: the background thread, or the
     * calling thread in the fallback case.
     */
    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        ServiceHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            processMessage(msg);
        }
    }

    /**
     * Starts HolidayInfoParseService only for a completed download whose parameter 0 parses to
     * DOWNLOAD_DATA_FILE. For example, param0 "2" with STATE_DOWNLOAD_DONE enqueues parsing of the
     * file named in parameter 1. param0 "1" logs the failure message even when the download
     * succeeded.
     */
    private void parseIcsFile(Bundle extraCallbackParam, int msgWhat) {
        if (extraCallbackParam == null || extraCallbackParam.isEmpty()) {
            return;
        }
        String param = CommonUtils.getString(extraCallbackParam, "download_extra_callback_param0");
        int param0 = CalendarUtils.stringToInt(param);
        if (msgWhat != STATE_DOWNLOAD_DONE || param0 != DOWNLOAD_DATA_FILE) {
            CalendarLog.logInfoDetail(TAG, "the holiday file download fail");
            return;
        }
        CalendarLog.logInfoDetail(TAG, "the holiday file download successfully");
        String parseFileName = CommonUtils.getString(extraCallbackParam, "download_extra_callback_param1");
        Intent intent = new Intent(this, HolidayInfoParseService.class);
        intent.putExtra(PARSE_FILE_NAME, parseFileName);
        HolidayInfoParseService.enqueueWork(this, intent);
    }

    /**
     * Runs on the work thread for enqueued jobs and on the handler thread for started jobs. Either
     * way it blocks that thread for the whole download.
     */
    public void processMessage(Message msg) {
        if (null == msg) {
            return;
        }

        Bundle data = msg.getData();
        if (null == data) {
            return;
        }

        String broadcastAction = CommonUtils.getString(data, DOWNLOAD_CALLBACK_BROADCAST_ACTION);
        if ("com.android.calendar.DOWNLOADACCESS".equals(broadcastAction)) {
            downloadReccessData();
        } else {
            String downLoadUri = CommonUtils.getString(data, DOWNLOAD_URI);
            // The method URL and data entries stay null, so HttpHelper.perform receives only the
            // URI, the save details and the POST parameters from the bundle.
            String contentType = "application/json";
            String urlPath = null;
            String params = null;
            String saveFilePath = CommonUtils.getString(data, DOWNLOAD_SAVE_PATH);
            String fileVersion = CommonUtils.getString(data, DOWNLOAD_SAVE_FILE_VERSION);
            String[] downData = new String[]{contentType, downLoadUri, urlPath, params, saveFilePath, fileVersion};
            Map<String, String> logHeader = null;
            // Becomes null when the request has no POST parameter bundle or that bundle is empty.
            HashMap<String, String> paramsHashMap = getParamsHashMap(data.getBundle(DOWNLOAD_POST_PARAM));

            boolean isCalendarListData = false;
            // When the key is absent, the request is treated as a plain file download.
            if (data.containsKey(DOWNLOAD_CONTENT_TYPE)) {
                isCalendarListData = CommonUtils.getBoolean(data, DOWNLOAD_CONTENT_TYPE);
            }
            Bundle extraCallbackParam = CommonUtils.getBundle(data, DOWNLOAD_EXTRA_CALLBACK_PARAM);
            boolean isDoneNotToast = CommonUtils.getBoolean(data, DOWNLOAD_DONE_NOT_TOAST);

            if (isCalendarListData) {
                requestCalendarListFromServer(data, broadcastAction, fileVersion, extraCallbackParam, isDoneNotToast, saveFilePath);
            } else {
                boolean isDownloadSuccess = downloadFile(downData,
                        logHeader, paramsHashMap,
                        HttpHelper.TYPE.POST);
                // The same state drives both holiday parsing and the result broadcast, so
                // receivers and the parser always see the same outcome.
                int msgWhat = isDownloadSuccess ? STATE_DOWNLOAD_DONE : STATE_DOWNLOAD_FAIL;
                parseIcsFile(extraCallbackParam, msgWhat);
                sendDownloadStateBroadcast(broadcastAction, msgWhat, extraCallbackParam, isDoneNotToast);
            }
        }

        // For the onStartCommand path, msg.what holds the startId set there.
        stopSelfResult(msg.what);
    }

    /**
     * Reads a signed offset in seconds from the deviation response header. For example, a
     * deviation of -3600 gives 7200 seconds, stored as 7200000 ms along with the current time. A
     * missing or non-numeric header keeps the offset at 0. A result of zero or less falls back to
     * 10800 seconds.
     */
    private void setCalendarListNextUpdateTime(Response response) {
        long deviation = 0;
        try {
            String duration = response.headers().get("deviation");
            if (!TextUtils.isEmpty(duration) && duration != null) {
                deviation = Long.parseLong(duration);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logWarnMessage(TAG, "An NumberFormatException occurred during parsing of duration");
        }
        long second = DEFAULT_UPDATE_DURATION_SECONDS + deviation;
        if (second <= 0) {
            second = DEFAULT_UPDATE_DURATION_SECONDS;
        }
        CalendarLog.logInfoDetail(TAG, "Set calendar list next update time, after " + second + " seconds");
        SubscriptionUtils.setLong(this, KEY_CALENDAR_LIST_UPDATE_TIME, System.currentTimeMillis());
        SubscriptionUtils.setLong(this, KEY_CALENDAR_LIST_UPDATE_DURATION, second * 1000);
    }

    /**
     * Makes a synchronous GET with 5-second connect and read timeouts. It sends the stored ETag as
     * If-None-Match, and that value is empty once it is a day old.
     */
    private void requestCalendarListFromServer(Bundle data, String broadcastAction,
                                               String fileVersion, Bundle extraCallbackParam,
                                               boolean isDoneNotToast, String savePath) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        String currentEtag = getCalendarListEtag();
        String traceId = SubscriptionUtils.getTraceId();
        String url = SubscriptionUtils.getActualUrl(this, "/servicesupport/updateserver/data/com.hihonor.configplatform_calendar_calList?calList=list");
        Request request = new Request.Builder()
                .url(url)
                .addHeader("App-ID", "calendar")
                .addHeader("traceId", traceId)
                .addHeader("If-None-Match", currentEtag)
                .build();

        Response response;
        String resultStr = "";
        try {
            response = okHttpClient.newCall(request).execute();

            String etag = response.header("ETag");
            int responseCode = response.code();
            if (responseCode == HTTP_STATUS_CODE_SUCCESS) {
                // The body is validated as list data, which compares its version with the stored
                // one and writes the file on success.
                resultStr = response.body().string();
                boolean isValid = isValidResult(true, savePath, fileVersion, resultStr, null);
                // Only a valid, newer list stores the ETag and version, broadcasts DONE and
                // schedules the next check. An invalid body sends no broadcast and leaves the
                // schedule unchanged.
                if (isValid) {
                    setCalendarListEtag(etag);
                    SubscriptionUtils.setLong(this, CALENDAR_LIST_VERSION, mServerVersion);
                    sendDownloadStateBroadcast(broadcastAction, STATE_DOWNLOAD_DONE, extraCallbackParam, isDoneNotToast);
                    setCalendarListNextUpdateTime(response);
                }
            } else if (responseCode == HTTP_STATUS_CODE_NOT_MODIFIED) {
                CalendarLog.logInfoDetail(TAG, "Calendar List data is not modified, no need to update, Etag: " + etag);
                // A not-modified reply still reschedules the next check, but sends no broadcast
                // and changes no file.
                setCalendarListNextUpdateTime(response);
            } else {
                CalendarLog.logErrorDetail(TAG, "Download failed, return code " + responseCode);
                CalendarLog.logInfoDetail(TAG, "Parameters used to request Calendar List from server: "
                    + "[url: " + url + "], [App-ID: calendar], [traceId: " + traceId + "], [currentEtag: " + currentEtag + "]");
                // No failure broadcast is sent. A toast on the main thread is shown only when
                // isDoneNotToast is true.
                if (isDoneNotToast) {
                    BackgroundTaskUtils.postMain(() -> toastCalendarListDownloadFailure());
                }
            }
            response.close();
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "Update calendar list exception. ");
            if (isDoneNotToast) {
                BackgroundTaskUtils.postMain(() -> toastCalendarListDownloadFailureRetry());
            }
        }
    }

    /**
     * Stores the time alongside the ETag, so getCalendarListEtag can expire it.
     */
    private void setCalendarListEtag(String etag) {
        SubscriptionUtils.setString(this, CALENDAR_LIST_ETAG, etag);
        SubscriptionUtils.setLong(this, CALENDAR_LIST_ETAG_UPDATE_TIME, System.currentTimeMillis());
    }

    /**
     * The stored ETag is reused for less than 86400000 ms, which is 24 hours. After that, or when
     * no time was ever stored, an empty value is returned and the server sends the full list
     * again.
     */
    private String getCalendarListEtag() {
        String etag = "";

        long lastEtagUpdateTime = SubscriptionUtils.getLong(this, CALENDAR_LIST_ETAG_UPDATE_TIME, 0);
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastEtagUpdateTime;
        if (duration < 24 * 60 * 60 * 1000) {
            etag = SubscriptionUtils.getString(this, CALENDAR_LIST_ETAG, "");
        }

        return etag;
    }

    /**
     * Does nothing when no action was given. Otherwise the broadcast is restricted to this app's
     * package and to receivers holding the CALENDAR_ACCESS permission.
     */
    private void sendDownloadStateBroadcast(String broadcastAction, int downloadState,
                                            Bundle extraCallbackParam, boolean isDoneNotToast) {
        if (TextUtils.isEmpty(broadcastAction)) {
            return;
        }
        Intent intent = new Intent(broadcastAction);
        intent.setPackage(getPackageName());
        intent.putExtra(INTENT_EXTRA_DOWNLOAD_STATE, downloadState);
        intent.putExtra(INTENT_EXTRA_DOWNLOAD_EXTRA_CALLBACK_PARAM, extraCallbackParam);
        intent.putExtra(DOWNLOAD_DONE_NOT_TOAST, isDoneNotToast);
        sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_ACCESS");
    }

    /**
     * Copies each non-empty key of the bundle into a map, reading the value with
     * CommonUtils.getString. An empty key is skipped, and a null or empty bundle gives null rather
     * than an empty map.
     */
    private HashMap<String, String> getParamsHashMap(Bundle bundleParams) {
        if (null == bundleParams || bundleParams.isEmpty()) {
            return null;
        }

        Set<String> keys = bundleParams.keySet();
        HashMap<String, String> paramsHashMap = new HashMap<String, String>(keys.size());
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String valueString = CommonUtils.getString(bundleParams, key);
            paramsHashMap.put(key, valueString);
        }
        return paramsHashMap;
    }
}
