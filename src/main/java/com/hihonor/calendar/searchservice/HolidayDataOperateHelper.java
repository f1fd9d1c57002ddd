/*
 * Keeps a hidden holiday calendar in the system calendar provider filled with one all-day event
 * for each holiday in the next 365 days, so search can find holidays. refreshHolidayData checks
 * the context, privacy consent, calendar permissions, the boot status flag and the holiday switch.
 * It then finds or creates the holiday calendar, deletes its old events and inserts new ones built
 * day by day from downloaded or local lunar and solar holiday data. The calendar, every inserted
 * event and the delete filter all share the fixed calendar_uuid from getCalendarUuid. Writes go
 * through batchUpdate, which applies them on a pool thread after the caller has returned.
 */
package com.hihonor.calendar.searchservice;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.holiday.utils.GetHolidayData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * notice search service holiday data operation
 *
 */
public class HolidayDataOperateHelper {

    public static final String EXTRA_EVENT_ACCOUNTTYPE = "accountType";

    private static final String TAG = "HolidayDataOperateHelper";

    /**
     * Time zone stored on every inserted event, independent of the device time zone.
     */
    private static final String TIMEZONE = "Asia/Shanghai";

    /**
     * Eight hours in milliseconds, added to local midnight when building event start and end
     * times.
     */
    private static final long EIGHT_HOUR = 28800000L;

    /**
     * Accepts an optional leading sign followed by digits; used to check the calendar id taken
     * from an inserted row's URI.
     */
    private static final String INTEGER_REGEX = "^[-\\+]?[\\d]*$";

    public static final int IMPORT_SUCCESS = 0;

    public static final int IMPORT_FAIL = -1;

    /**
     * Holiday names in this list are never indexed, even when a data source returns them.
     */
    private static final List<String> FILTER_HOLIDAYS = Arrays.asList("七七事变","九一八事变","万圣夜","感恩节",
            "平安夜","圣诞节","情人节","愚人节");

    private static final long ONE_DAY_MILLS = 24 * 60 * 60 * 1000L;

    /**
     * Number of consecutive days, starting today, scanned for holidays.
     */
    private static final long YEAR = 365;

    /**
     * Milliseconds refreshHolidayData waits on its latch before logging a timeout.
     */
    private static final int TIME_OUT = 500;

    /**
     * Columns read when looking up the holiday calendar; only _ID is used.
     */
    private static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.VISIBLE
    };

    private static final String CALENDAR_SELECTION = CalendarContract.Calendars.ACCOUNT_TYPE + " = ?";

    private static final String[] CALENDAR_SELECTION_ARGS = new String []{"com.hihonor.calendar.holiday"};

    private static final String SEP = " = ?";

    /**
     * Matches events by the calendar_uuid column, so a delete removes every event tagged with the
     * holiday uuid.
     */
    private static final String EVENTS_WHERE = "calendar_uuid" + SEP;

    private static final String[] CALENDARPERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Shared-preferences key: -1 while a refresh is under way or never done, 0 after insert queued
     * events successfully.
     */
    private static final String KEY_HOLIDAY_REFRESH_STATUS = "holiday_refresh_status";

    private static final int HOLIDAY_LIST_SIZE = 2;

    private static final Object LOCK = new Object();

    private final Context mContext;

    /**
     * Lazily created singleton, guarded by LOCK so concurrent callers share one instance.
     */
    private static HolidayDataOperateHelper holidayDataOpHelper = null;

    private HolidayDataOperateHelper(Context context) {
        mContext = context;
    }

    /**
     * get HolidayDataOpHelper instance
     *
     * @return HolidayDataOpHelper
     */
    public static HolidayDataOperateHelper getInstance() {
        synchronized (LOCK) {
            if (holidayDataOpHelper == null) {
                // Built on the application context, so the singleton does not hold an activity.
                holidayDataOpHelper = new HolidayDataOperateHelper(Utils.getAppContext());
            }
            return holidayDataOpHelper;
        }
    }

    /**
     * import holiday data for search
     *
     * @param isBoot is boot
     */
    public void refreshHolidayData(boolean isBoot) {
        if (mContext == null) { // do not import holiday data
            Log.error(TAG, "refreshHolidayData Context is null");
            return;
        }
        if (!PrivacyUtil.isUserAgree(mContext)) { // Users do not agree to the privacy policy, stop searching services.
            Log.error(TAG, "refreshHolidayData user not agree");
            return;
        }
        // Both read and write permissions are required because the refresh deletes and inserts
        // events.
        if (!CommonUtils.hasPermission(mContext, CALENDARPERMISSIONS[0])
                || !CommonUtils.hasPermission(mContext, CALENDARPERMISSIONS[1])) {
            Log.error(TAG, "holidays is not support read or write");
            return;
        }
        if(isBoot) {
            // On boot, a status of 0 means the last refresh finished, so it is skipped. The
            // default -1 or an interrupted refresh lets it run again.
            if (getRefreshStatus() == 0) {
                Log.error(TAG, "app isBoot not refresh");
                return;
            }
        }
        // With the holiday switch off, existing holiday events are removed and nothing is
        // inserted.
        if(!isHolidaysChecked()){
            Log.error(TAG, "no need refresh holidays. del result " + delHolidayEventsToDB());
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        // Returns -1 when the lookup or account creation fails, which ends the refresh here.
        long calendarId = getHolidayAccountCalendarId();
        if(calendarId <= -1) {
            Log.error(TAG, "refreshHolidayData calendarId is error");
            return;
        }
        int delRet = delHolidayEventsToDB();
        // Status goes to -1 before inserting and back to 0 only when insert reports success, so an
        // interrupted refresh is retried on the next boot.
        if (delRet == IMPORT_SUCCESS) {
            // 先把数据清理成功后才进行刷新
            setRefreshStatus(-1);
            int insertRet = insertHolidayEventsToDB(calendarId);
            if (insertRet == IMPORT_SUCCESS) {
                setRefreshStatus(0);
                latch.countDown();
                Log.info(TAG, "refreshHolidayData suc");
            }
        }
        // The latch is counted down only on the success path; otherwise await returns false after
        // TIME_OUT and a timeout is logged.
        try {
            boolean await = latch.await(TIME_OUT, TimeUnit.MILLISECONDS);
            if (!await) {
                Log.error(TAG, "refreshHolidayData timeout");
            }
        } catch (InterruptedException e) {
            Log.error(TAG, "refreshHolidayData interrupted e: " + e.getMessage());
        }
    }

    /**
     * Returns -1 when the key has never been written.
     */
    private int getRefreshStatus() {
        return CommonUtils.getSharedPreferences(mContext)
                .getInt(KEY_HOLIDAY_REFRESH_STATUS, -1);
    }

    private void setRefreshStatus(int status) {
        CommonUtils.getSharedPreferences(mContext)
                .edit()
                .putInt(KEY_HOLIDAY_REFRESH_STATUS, status)
                .apply();
    }

    /**
     * Returns IMPORT_SUCCESS whenever the context is present, because batchUpdate only queues the
     * delete and does not report its outcome.
     */
    private int delHolidayEventsToDB() {
        Log.info(TAG, "delHolidayEventsToDB");
        if (mContext == null) {
            Log.error(TAG, "delHolidayEventsToDB Context is null");
            return IMPORT_FAIL;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(Events.CONTENT_URI);
        // Deletes every event carrying the fixed holiday uuid, whatever its calendar id.
        builder.withSelection(EVENTS_WHERE, new String[]{getCalendarUuid()});
        ops.add(builder.build());
        batchUpdate(ops);
        Log.info(TAG, "delHolidayEventsToDB suc");
        return IMPORT_SUCCESS;
    }

    private long getHolidayAccountCalendarId() {
        long calenderId = -1;
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    CALENDAR_SELECTION, CALENDAR_SELECTION_ARGS, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Takes the _ID of the first matching calendar; any further matches are ignored.
                calenderId = cursor.getInt(cursor.getColumnIndexOrThrow(Calendars._ID));
            } else {
                // No holiday calendar exists yet, so one is created and its new id is returned.
                calenderId = insertHolidayAccount(mContext);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            Log.w(TAG, "getHolidayAccountCalendarId illegal or security exception");
        } catch (RuntimeException e) {
            Log.w(TAG, "getHolidayAccountCalendarId runtime exception");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        Log.i(TAG, "get holiday calendarId：" + calenderId);
        return calenderId;
    }

    /**
     * Creates the holiday calendar row and returns its id parsed from the returned URI, or -1 if
     * the insert gives no usable id.
     */
    private long insertHolidayAccount(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Account name and type are passed as sync-adapter query parameters because the provider
        // lets only sync adapters write account columns.
        Uri accountUri = Calendars.CONTENT_URI
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, "Holiday")
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.hihonor.calendar.holiday")
                .build();
        ContentValues accValues = new ContentValues();
        accValues.put(Calendars.ACCOUNT_NAME, "Holiday");
        accValues.put(Calendars.ACCOUNT_TYPE, "com.hihonor.calendar.holiday");
        accValues.put(Calendars.DIRTY, 1);
        accValues.put(Calendars.MUTATORS, "com.hihonor.calendar");
        accValues.put(Calendars.CALENDAR_DISPLAY_NAME, "\u4e2d\u56fd\u8282\u5047\u65e5");
        accValues.put(Calendars.OWNER_ACCOUNT, "Holiday");
        accValues.put(Calendars.NAME, "cn_holiday");
        accValues.put(Calendars.SYNC_EVENTS, 0);
        // The calendar is stored with VISIBLE 0, SYNC_EVENTS 0 and DELETED 1, together with the
        // shared holiday uuid.
        accValues.put(Calendars.VISIBLE, 0);
        accValues.put(Calendars.CALENDAR_COLOR, Utils.getPhoneDefaultColor(context));
        accValues.put(Calendars.CALENDAR_TIME_ZONE, CustTime.getCurrentTimezone());
        accValues.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        accValues.put("calendar_uuid", getCalendarUuid());
        accValues.put(Calendars.DELETED, 1);
        Uri resultUri = cr.insert(accountUri, accValues);
        if (resultUri == null) {
            Log.w(TAG, "insertHolidayAccount -> uri is null");
            return -1;
        }
        List<String> pathSegments = resultUri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 1 && isInteger(pathSegments.get(1))) {
            return CommonUtils.parseInt(pathSegments.get(1), TAG);
        }
        return -1;
    }

    private boolean isInteger(String str) {
        Pattern pattern = Pattern.compile(INTEGER_REGEX);
        return pattern.matcher(str).matches();
    }

    /**
     * Builds one insert per holiday entry and queues them as a single batch; IMPORT_SUCCESS means
     * the batch was queued, not applied.
     */
    private int insertHolidayEventsToDB(long calendarId) {
        Log.info(TAG, "insert Holiday start");
        if (mContext == null) {
            Log.error(TAG, "Context is null");
            return IMPORT_FAIL;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        List<ContentValues> valueList = getInsertIndexData(calendarId);
        // An empty list means either no holidays in range or a failed parseTime, and both are
        // reported as failure.
        if (valueList.isEmpty()) {
            Log.error(TAG, "valueList size is 0");
            return IMPORT_FAIL;
        }
        Log.info(TAG, "valueList size : " + valueList.size());
        for (ContentValues values : valueList) {
            ContentProviderOperation.Builder builder = ContentProviderOperation
                    .newInsert(Events.CONTENT_URI);
            builder.withValues(values);
            ops.add(builder.build());
        }
        if (!ops.isEmpty()) {
            batchUpdate(ops);
        }
        return IMPORT_SUCCESS;
    }

    /**
     * Walks 365 days from local midnight today and collects one event row for each non-empty,
     * non-filtered holiday name.
     */
    private List<ContentValues> getInsertIndexData(long calendarId) {
        List<ContentValues> list = new ArrayList<>();

        // 获取当前系统时间
        long currentTime = System.currentTimeMillis();
        // 计算当天零点的时间
        long nextDay = parseTime(currentTime);
        // parseTime returns -1 on failure; the empty list then makes the insert step fail.
        if (nextDay < 0) {
            return list;
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < YEAR; i++) {
            // Day i is computed as today's midnight plus i full days; for example, i = 2 gives the
            // midnight two days ahead.
            long today = nextDay + i * ONE_DAY_MILLS;
            calendar.setTimeInMillis(today);

            // Calendar.MONTH is zero-based, so 1 is added to pass months 1 to 12.
            ArrayList<String> holidayList = getHolidayListBySearch(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
            for (String holiday : holidayList) {
                if(TextUtils.isEmpty(holiday) || FILTER_HOLIDAYS.contains(holiday)){
                    continue;
                }
                list.add(createHolidayIndexValues(today, holiday, calendarId));
            }
        }
        return list;
    }

    /**
     * create holiday index values
     *
     * @param time       time
     * @param title      title
     * @param calendarId calendar id
     * @return Values
     */
    private ContentValues createHolidayIndexValues(long time, String title, long calendarId) {
        // Starts at local midnight plus eight hours and ends one day later. On a UTC+8 device that
        // is 00:00 UTC of the holiday to 00:00 UTC of the next day.
        String start = String.valueOf(time + EIGHT_HOUR);
        String end = String.valueOf(time + EIGHT_HOUR + ONE_DAY_MILLS);
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, calendarId);
        values.put(Events.TITLE, title);
        values.put(Events.DTEND, end);
        values.put(Events.DTSTART, start);
        values.put(Events.ALL_DAY, 1);
        values.put(Events.EVENT_TIMEZONE, TIMEZONE);
        values.put("calendar_uuid", getCalendarUuid());
        return values;
    }

    /**
     * Formats the time as a yyyy-MM-dd date and parses it back, dropping the clock part. For
     * example, 14:30 today becomes 00:00 today in the default zone; -1 on parse failure.
     */
    private long parseTime(long time) {
        long newTime = -1;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String timeString = sdf.format(time);
            newTime = sdf.parse(timeString).getTime();
        } catch (ParseException e) {
            Log.info(TAG, "incorrect time string of parseTime");
        }
        return newTime;
    }

    /**
     * 判断节假日开关是否打开
     *
     * @return boolean
     */
    private boolean isHolidaysChecked() {
        return SubscriptionUtils.isHolidaysCheckedByCountryCode(mContext);
    }

    /**
     * Fixed uuid linking the holiday calendar, its events and the delete filter; changing it would
     * strand events written under the old value.
     */
    public static String getCalendarUuid() {
        return "Holiday_com.hihonor.calendar.holiday_cn_holiday";
    }

    /**
     * Prefers downloaded CN holidays for that year when they are enabled and non-empty. Otherwise
     * it combines the lunar festival name with local solar holidays.
     */
    private ArrayList<String> getHolidayListBySearch(int year, int month, int day) {
        ArrayList<String> holidayList = new ArrayList<String>();
        if (mContext == null) {
            return holidayList;
        }
        if (GetHolidayData.isUseDownloadCnHoliday(mContext, year, "CN")) {
            ArrayList<String> downloadHolidays = GetHolidayData.getDownloadHolidays(mContext, year, month, day,
                    "CN");
            if (downloadHolidays.size() > 0) {
                holidayList.addAll(downloadHolidays);
                return holidayList;
            }
        }
        // Fallback when downloads are off or return nothing for this date.
        LunarCalendar calendar = new LunarCalendar(mContext);
        calendar.setLunarDate(year, month, day);
        String holiday = calendar.getLunarFestival(true);
        if (!TextUtils.isEmpty(holiday)) {
            holidayList.add(holiday);
        }
        holidayList.addAll(GetHolidayData.getLocalSolarHoliday(mContext, year, month, day));
        return holidayList;
    }

    /**
     * Applies the operations asynchronously on the shared thread pool, so callers return before
     * the provider is updated and cannot see the result.
     */
    private void batchUpdate(final ArrayList<ContentProviderOperation> operations) {
        if (operations == null || operations.isEmpty()) {
            Log.error(TAG, "batchUpdate: no data to copy.");
            return;
        }

        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.info(TAG, "batchUpdate: operations " + operations.size());
                ContentProviderResult[] results = null;
                try {
                    // The whole list is applied as one batch against the calendar provider
                    // authority; an exception is only logged.
                    results = mContext.getContentResolver().applyBatch("com.android.calendar",
                            operations);
                } catch (RemoteException | OperationApplicationException | RuntimeException e) {
                    Log.error(TAG, "batchUpdate: copy data have exception");
                }
                if (results == null || results.length == 0) {
                    Log.error(TAG, "batchUpdate: the result of batch update operation is empty.");
                }
            }
        });
    }
}
