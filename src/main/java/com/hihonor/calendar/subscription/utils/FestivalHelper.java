/*
 * Supplies festival cards for calendar days from a festival database bundled as an app asset. The
 * constructor copies the database into the app's files directory, getDbDataList reads its rows,
 * and getFestivalList dates them for one Gregorian year and caches that list per year.
 * getFestivals then picks the entries for one julian day, or else the next later festival, wraps
 * them in a FestivalCard and caches the card per day. There are two caches, a static LRU of year
 * lists and a HashMap of cards by julian day, and clearCache empties both.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendarPlus;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.util.IOUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.FestivalBean;
import com.hihonor.calendar.subscription.card.BaseSubCard;
import com.hihonor.calendar.subscription.card.FestivalCard;
import com.hihonor.calendar.subscription.report.SubReportHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 本地内置的节日数据，包括公历、农历
 */
public class FestivalHelper {
    private static final String TAG = FestivalHelper.class.getName();
    private static final String DB_FILE_NAME = "festival_data.db";//内置节日数据
    private static final String KEY_DB_VERSION = "festival_db_version";
    /**
     * Raising this above the version stored in settings makes copyDB delete the existing copy and
     * copy the asset again.
     */
    private static final int DB_VERSION = 2;//节日数据库版本
    private static FestivalHelper sInstance;
    /**
     * Opened lazily by openDB and then reused; if it is null or closed, the last open failed or
     * never ran.
     */
    private SQLiteDatabase mDB;
    private String dbPath;
    private Context mContext;
    /**
     * Static LRU keyed by Gregorian year that holds the sorted, dated festival list for that year;
     * the constructor creates it with room for 520 entries.
     */
    private static LruCache<Integer, List<FestivalBean>> mCacheData;
    //key: julianDay
    private HashMap<Integer, BaseSubCard> mSubHashMap = new HashMap<>();

    /**
     * Scratch time reused by generateCustTime; its time zone is fixed from the app setting when it
     * is first built.
     */
    private CustTime tmpTime;

    /**
     * The context from the first call is kept for the life of the singleton, and later arguments
     * are ignored.
     */
    public static FestivalHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FestivalHelper.class) {
                if (sInstance == null) {
                    sInstance = new FestivalHelper(context);
                }
            }
        }
        return sInstance;
    }

    private FestivalHelper(Context context) {
        mContext = context;
        String dbLocalPath = mContext.getFilesDir().getPath();
        dbPath = dbLocalPath + File.separator + DB_FILE_NAME;//读写文件的路径
        // The copy runs synchronously here, so the file is in place, or the failure logged, before
        // any query.
        copyDB(mContext, dbLocalPath, DB_FILE_NAME);
        mCacheData = new LruCache<Integer, List<FestivalBean>>(260 * 2);
    }

    /**
     * 从assert文件夹中复制文件db到data目录下
     *
     * @param context
     * @param dbLocalPath
     * @param dbFileName
     */
    public void copyDB(Context context, String dbLocalPath, String dbFileName) {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            File dbFile = new File(dbLocalPath + File.separator + dbFileName);
            // An existing file is kept only when the stored version is at least DB_VERSION;
            // otherwise it is deleted and the new version is recorded before the asset is copied
            // over it.
            if (dbFile.exists()) {
                int oldVersion = SubscriptionHelper.getInstance(context).getSettingInt(0, KEY_DB_VERSION);
                if (oldVersion >= DB_VERSION) {
                    return;
                } else {
                    dbFile.delete();
                    SubscriptionHelper.getInstance(context).putIntSetting(DB_VERSION, KEY_DB_VERSION);
                }
            }
            File file = new File(dbLocalPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The asset opened is always DB_FILE_NAME; the dbFileName argument only names the
            // target file.
            inputStream = context.getAssets().open(DB_FILE_NAME);
            fos = new FileOutputStream(dbFile);
            byte[] buffer = new byte[1024];
            int i = 0;
            // Copies in 1 KB chunks until read reports the end of the stream.
            while ((i = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, i);
            }
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);
        }
    }

    private void openDB() {
        try {
            // Reopens only when there is no handle or it was closed, so repeated queries share one
            // connection; on failure mDB keeps its old value, which getDbDataList detects.
            if (mDB == null || !mDB.isOpen()) {
                //读写的方式打开此数据库
                mDB = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private static final String TABLE_NAME = "festival";
    private static final String QUERY_SQL = "select * from " + TABLE_NAME;
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_MEANING = "meaning";
    private static final String COLUMN_MONTH = "month";
    private static final String COLUMN_DAY = "day_m";
    private static final String COLUMN_LEVEL = "level";
    private static final String COLUMN_FTYPE = "f_type";
    private static final String COLUMN_DTYPE = "d_type";

    /**
     * Builds new beans from every row on each call; returns null rather than an empty list when
     * the database cannot be opened or the query throws, and the cursor is closed in all cases.
     */
    public List<FestivalBean> getDbDataList() {
        openDB();
        Cursor cursor = null;
        List<FestivalBean> list = new ArrayList<>();
        if (mDB == null || !mDB.isOpen()) {
            return null;
        }
        try {
            cursor = mDB.rawQuery(QUERY_SQL, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME));
                String meaning = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MEANING));
                int month = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MONTH));
                int day = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DAY));
                int level = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LEVEL));
                int festivalType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FTYPE));
                int dateType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DTYPE));
                FestivalBean bean = new FestivalBean();
                bean.id = id;
                bean.name = name;
                // The table stores months 1 to 12 and beans hold 0 to 11, matching
                // generateCustTime's month argument, so a row with month 4 becomes 3.
                bean.month = month - 1;
                bean.day = day;
                bean.level = level;
                bean.festivalType = festivalType;
                bean.dateType = dateType;
                bean.meaning = meaning;
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 按查询获取节日数据
     *
     * @param time
     * @param listener
     */
    public void getFestivals(CustTime time, OnFestivalDataListener listener) {
        // With the festival subscription setting off, the day cache is dropped and the listener
        // gets null at once.
        if (!SubscriptionHelper.getInstance(mContext).getSettingBoolean("sub_festival", false)) {
            mSubHashMap.clear();
            listener.onGetData(null);
            return;
        }
        int julianDay = time.getJulianDay();
        BaseSubCard subCard = mSubHashMap.get(time.getJulianDay());
        // A card already built for this day is returned as is; the report's last argument is 1 for
        // this hit and 0 when a card is built below.
        if (subCard != null) {
            listener.onGetData(subCard);
            SubReportHelper.getInstance().reportCardRequest(mContext, 8, julianDay, 1);
            return;
        }
        List<FestivalBean> mResultData = new ArrayList<>();
        // The card is created before its data is known and is cached and delivered only if it ends
        // up with at least one entry.
        FestivalCard festivalCard = new FestivalCard(mContext);
        festivalCard.setCardOrder(4);
        festivalCard.setJulianDay(time.getJulianDay());
        SubReportHelper.getInstance().reportCardRequest(mContext, 8, julianDay, 0);
        // Null here means the database could not be read, which also drops the day cache.
        List<FestivalBean> dataList = getFestivalList(time);
        if (dataList == null) {
            mSubHashMap.clear();
            listener.onGetData(null);
            return;
        }
        for (FestivalBean bean : dataList) {
            if (bean.julianDay == time.getJulianDay()) {
                //时间一致
                mResultData.add(bean);
            }
        }
        // When nothing falls on the day itself, the first later festival in the year list is shown
        // instead.
        if (mResultData.isEmpty()) {
            FestivalBean nextFestival = getNextFestival(time);
            if (nextFestival != null) {
                mResultData.add(nextFestival);
            }
        }
        // Lower level values come first.
        mResultData.sort(Comparator.comparingInt(bean -> bean.level));
        festivalCard.setEntity(mResultData);
        // An empty result is not cached, so the next request for this day repeats the lookup.
        if (mResultData.isEmpty()) {
            listener.onGetData(null);
        } else {
            mSubHashMap.put(time.getJulianDay(), festivalCard);
            listener.onGetData(festivalCard);
        }
    }

    /**
     * Returns the first entry, in the year list's sorted order, whose julian day is after the
     * given day, or null if none is.
     */
    private FestivalBean getNextFestival(CustTime time) {
        List<FestivalBean> dataList = getFestivalList(time);
        for (FestivalBean bean : dataList) {
            if (bean.julianDay > time.getJulianDay()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 复用同一个CustTime，设置为指定日期的零点
     */
    private CustTime generateCustTime(int year, int month, int day) {
        // Each call returns the same tmpTime object, so a caller must read getJulianDay or finish
        // using the time before the next call overwrites it.
        if (tmpTime == null) {
            String timezone = Utils.getTimeZone(mContext, null);
            tmpTime = new CustTime(timezone);
        }
        tmpTime.setYear(year);
        tmpTime.setMonth(month);
        tmpTime.setMonthDay(day);
        tmpTime.setHour(0);
        tmpTime.setMinute(0);
        tmpTime.setSecond(0);
        return tmpTime;
    }

    /**
     * 将数据库数据转换为节假日列表呈现数据
     *
     * @param time
     * @return
     */
    private List<FestivalBean> getFestivalList(CustTime time) {
        // Results are cached by the Gregorian year of the given time, and every conversion below
        // uses that year or its neighbours.
        int year = time.getYear();
        if (mCacheData.get(year) != null) {
            return mCacheData.get(year);
        }
        List<FestivalBean> list = getDbDataList();
        if (list == null) {
            return null;
        }
        List<FestivalBean> result = new ArrayList<>();
        // Previous, current and next year, so lunar dates near the year boundary are present and
        // getNextFestival can look past the end of the year.
        int[] nn = new int[3];
        nn[0] = year - 1;
        nn[1] = year;
        nn[2] = year + 1;
        int qingMing = SolarTermUtils.getQingMingTime(mContext, year);
        for (FestivalBean bean : list) {
            switch (bean.dateType) {
                case 0:
                    //公历日期，转换为当年的JulianDay即可
                    bean.julianDay = generateCustTime(year, bean.month, bean.day).getJulianDay();
                    result.add(bean);
                    break;
                case 1:
                    for (int i = 0; i < 3; i++) {
                        //农历日期，需要转换为公历日期、节日按当月的非闰月转换
                        int y = nn[i];
                        boolean isLeap = false;
                        // isLeap is always false, so the date is taken from the regular month; the
                        // month is passed as 1-based and the result converted back to 0-based.
                        int[] res = LunarCalendarPlus.lunarToSolar(y, bean.month + 1, bean.day, isLeap);
                        int sy = res[0];
                        int sm = res[1] - 1;
                        int sd = res[2];
                        // Each year gets its own copy, so one lunar row yields three entries.
                        FestivalBean cloneBean = new FestivalBean(bean);
                        cloneBean.julianDay = generateCustTime(sy, sm, sd).getJulianDay();
                        result.add(cloneBean);
                    }
                    break;
                case 3:
                    //其他日期：除夕、清明及其前一天、按月末推算的节日
                    if (TextUtils.equals(bean.name, mContext.getString(R.string.chuxi))) {
                        // Takes the last day of lunar month 12 of the previous year, using the
                        // leap flag when that year's leap month is 12; this lands in January or
                        // February of the requested year.
                        boolean dec30Leap = LunarCalendarPlus.leapMonth(nn[0]) == 12;
                        int[] preRes = LunarCalendarPlus.lunarToSolar(nn[0], 12, LunarCalendarPlus.daysInMonth(nn[0], 12, dec30Leap), dec30Leap);
                        FestivalBean cloneBean = new FestivalBean(bean);
                        cloneBean.julianDay = generateCustTime(preRes[0], preRes[1] - 1, preRes[2]).getJulianDay();
                        result.add(cloneBean);
                    }
                    // Rows are matched by id, so the bundled database must keep ids 410, 407, 12
                    // and 206 for these rules.
                    if (bean.id == 410) {
                        //清明节
                        FestivalBean cloneBean = new FestivalBean(bean);
                        cloneBean.julianDay = qingMing;
                        result.add(cloneBean);
                    }
                    if (bean.id == 407) {
                        //清明前一天
                        int laba = qingMing - 1;
                        FestivalBean cloneBean = new FestivalBean(bean);
                        cloneBean.julianDay = laba;
                        result.add(cloneBean);
                    }
                    if (bean.id == 12) {
                        //2月的最后一天
                        CustTime yuandanEnd = generateCustTime(year, 1, 1);
                        yuandanEnd.setMonthDay(yuandanEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
                        FestivalBean cloneBean = new FestivalBean(bean);
                        cloneBean.julianDay = yuandanEnd.getJulianDay();
                        result.add(cloneBean);
                    }
                    if (bean.id == 206) {
                        //3月的最后一个周一
                        CustTime easterShift = generateCustTime(year, 2, 1);
                        int daysMonth = easterShift.getActualMaximum(Calendar.DAY_OF_MONTH);
                        easterShift.setMonthDay(daysMonth);
                        for (int day = daysMonth; day >= 7; day--) {
                            easterShift.setMonthDay(day);
                            //get maybe is 0
                            int weekDay = easterShift.getWeekDay();
                            if ((weekDay + 1) == Calendar.MONDAY) {
                                break;
                            }
                        }
                        FestivalBean cloneBean = new FestivalBean(bean);
                        cloneBean.julianDay = easterShift.getJulianDay();
                        result.add(cloneBean);
                    }
                    break;
                case 2:
                    //公历第几个星期，12 代表第一个周一
                    try {
                        // A two-digit day encodes the rule: the first digit is which occurrence
                        // and the second the weekday with Sunday as 1. For example, 32 in May
                        // (index 4) of 2024 counts Mondays on the 6th, 13th and 20th and dates the
                        // entry on the 20th. A value of any other length adds nothing for that
                        // row.
                        String day = String.valueOf(bean.day);
                        if (day.length() == 2) {
                            int w = Integer.parseInt(String.valueOf(day.charAt(0)));
                            int dw = Integer.parseInt(String.valueOf(day.charAt(1)));
                            //app周日是1，洋人周日是0
                            CustTime shift = generateCustTime(year, bean.month, 1);
                            int maxDaysOfMonth = shift.getActualMaximum(Calendar.DAY_OF_MONTH);
                            int weekcount = 0;
                            for (int d = 1; d <= maxDaysOfMonth; d++) {
                                shift.setMonthDay(d);
                                //get maybe is 0
                                int weekDay = shift.getWeekDay();
                                // getWeekDay counts Sunday as 0, so adding one lines it up with
                                // the row's Sunday-as-1 digit.
                                if ((weekDay + 1) == dw) {
                                    weekcount++;
                                    if (weekcount == w) {
                                        break;
                                    }
                                }
                            }
                            // If the month has fewer than w matching weekdays, shift is left on
                            // the month's last day.
                            FestivalBean cloneBean = new FestivalBean(bean);
                            cloneBean.julianDay = shift.getJulianDay();
                            result.add(cloneBean);
                        }
                    } catch (Exception e) {
                        Log.error(TAG, "getFestivalList has exception");
                    }
                    break;
            }
            //元旦额外加入下一年的1月1日
            if (TextUtils.equals(bean.name, mContext.getString(R.string.solar_calendar_jan_01))) {
                FestivalBean cloneBean = new FestivalBean(bean);
                cloneBean.julianDay = generateCustTime(nn[2], 0, 1).getJulianDay();
                result.add(cloneBean);
            }
        }
        // Sorted by FestivalBean's natural order before caching; getNextFestival takes the first
        // later entry in this order.
        Collections.sort(result);
        mCacheData.put(year, result);
        return result;
    }

    /**
     * Receives the built or cached card, or null when the subscription is off, the data is
     * unreadable, or no festival was found.
     */
    public interface OnFestivalDataListener {
        void onGetData(BaseSubCard card);
    }

    /**
     * Reads the day cache only, so a day not yet built through getFestivals gives null.
     */
    public BaseSubCard getSubCard(int julianDay) {
        return mSubHashMap.get(julianDay);
    }

    /**
     * Drops both the day cards and the year lists, so the next request rebuilds from the database.
     */
    public void clearCache() {
        if (mSubHashMap != null) {
            mSubHashMap.clear();
        }
        mCacheData.evictAll();
    }

}
