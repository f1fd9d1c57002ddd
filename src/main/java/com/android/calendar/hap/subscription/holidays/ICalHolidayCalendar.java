package com.android.calendar.hap.subscription.holidays;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.locale.RegionBlockUtils;

import com.android.calendar.R;
import com.android.calendar.Utils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.holiday.HolidaysAndCountrysBean;
import com.hihonor.calendar.holiday.ICalHolidayCalendarHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ICalHolidayCalendar {

    private static final String TAG = "ICalHolidayCalendar";

    // the key for parse_file_name
    private static final String PARSE_FILE_NAME = "parse_file_name";

    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Only the language of this locale is compared to decide whether the holidays must be
     * reloaded.
     */
    private static Locale localeCode = Locale.getDefault();

    // key -> country code
    // value -> date (yyyyMMdd), holiday name list
    private static HashMap<String, HashMap<Integer, List<String>>> allHolidays =
            new HashMap<String, HashMap<Integer, List<String>>>();

    // the SA holidays with their corrected dates
    private static HashMap<Integer, List<String>> sNeedCorrectHolidayMap =
            new HashMap<Integer, List<String>>();

    private String mIcsDirectory;

    /**
     * This static set is shared by all instances and guarded by S_LOCK. mDisplayCountrySet is the
     * per-instance copy read from preferences.
     */
    private static HashSet<String> displayCountrySet = new HashSet<String>();

    private HashSet<String> mDisplayCountrySet;

    /**
     * The empty array serves only as the monitor for the static holiday state.
     */
    private static final byte[] S_LOCK = new byte[0];

    private String[] mSolarHolidays;

    private Context mContext;

    private static ArrayList<String> holidayCountrys = new ArrayList<String>();

    private boolean mForceRefresh;

    public ICalHolidayCalendar(Context context) {
        mContext = context;
        String[] sdCardPath = Utils.getInnerSdcardPath(context);
        // If there is no inner sdcard path, mIcsDirectory stays null.
        if (sdCardPath[0] != null) {
            mIcsDirectory = sdCardPath[0] + "/Calendar/holidays";
        }
        mSolarHolidays = mContext.getResources().getStringArray(R.array.sa_solar_holidays);
    }

    // set the country which user selected
    public static void setCountrySet(HashSet<String> countrys) {
        synchronized (S_LOCK) {
            displayCountrySet.clear();
            if (countrys != null) {
                displayCountrySet.addAll(countrys);
            }
        }
    }

    // invoke when the app onResume
    public void onResume(final boolean forceRefreshHoliday) {
        mDisplayCountrySet = (HashSet<String>) SubscriptionUtils.getStringSet(mContext,
                "subscription_holiday_display_country", null);
        // delete blackRegion holiday
        deleteBlackRegionHolidays();
        // The flag is reset first, so only a changed set or the caller's request forces a reload.
        mForceRefresh = false;

        // With no stored set, the displayed countries are cleared, and getHodildayInfo returns
        // null until some are chosen.
        if (mDisplayCountrySet == null) {
            setCountrySet(mDisplayCountrySet);
        } else {
            if (isChange(mDisplayCountrySet)) {
                setCountrySet(mDisplayCountrySet);
                // need to refresh holidays when the stored country set changed
                mForceRefresh = true;
            }
        }
        if (forceRefreshHoliday) {
            mForceRefresh = true;
        }
        // Loading is done on a pool thread. loadAllHolidaysData serialises with readers through
        // S_LOCK.
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadAllHolidaysData();
            }
        });
    }

    /**
     * Reload the holidays of all displayed countries. The SA holidays are moved
     * by the error correction offset, except the solar holidays.
     */
    public void freshChangeOffsetDayHoliday() {
        // This iterates displayCountrySet, which setCountrySet rewrites under S_LOCK. Call it with
        // S_LOCK held, as loadAllHolidaysData does.
        allHolidays.clear();
        // This must be cleared along with allHolidays, because SA dates from the previous offset
        // would otherwise stay in the shared map under their old keys.
        sNeedCorrectHolidayMap.clear();
        for (String country : displayCountrySet) {
            if (TextUtils.isEmpty(country)) {
                continue;
            }
            // can't get the value, maybe the country has no holidays.
            HashMap<Integer, List<String>> countryHolidaysMap =
                    getHolidayFromFile(country, localeCode.getLanguage());
            // if the file not exist, this will be null
            if (countryHolidaysMap == null) {
                continue;
            }
            if ("SA".equals(country)) { // the default offset is 0; a bad stored value
                                        // causes the NumberFormatException
                try {
                    // This is parsed once, before the loop. If the stored value is not a number,
                    // the whole SA block is skipped and SA gets no entry in allHolidays.
                    int dayCount =
                            Integer.parseInt(CalendarHelper2.getStringPreference(mContext, "error_correction_key", "0"));
                    // date -> holiday name list
                    for (Map.Entry<Integer, List<String>> temp : countryHolidaysMap
                            .entrySet()) {
                        // the key is a date, ex : 20100101
                        int julianDay = temp.getKey();
                        // The date is moved through a julian day so the offset can cross month and
                        // year ends. For example, 20240131 plus 1 gives 20240201, not 20240132.
                        julianDay = getJulianday(julianDay);
                        List<String> holidayNameList =
                                temp.getValue();
                        int holidayCount;
                        holidayCount = holidayNameList.size();
                        for (int i = 0; i < holidayCount; i++) {
                            String holidayName = holidayNameList.get(i);
                            int day = dayCount;
                            // Solar holidays keep their file date. Only the other SA holidays move
                            // by the correction offset.
                            if (isSolarHoliday(holidayName)) {
                                day = 0;
                            }
                            // the julian day to show holiday
                            int julianDayTemp = julianDay + day;
                            // the date to show holiday
                            julianDayTemp = setJulianDay(julianDayTemp);
                            // Several holidays can land on the same shifted date, so names are
                            // appended. Duplicates are kept.
                            List<String> holidayNameListTemp = sNeedCorrectHolidayMap.get(julianDayTemp);
                            if (holidayNameListTemp == null) {
                                holidayNameListTemp = new ArrayList<String>();
                                holidayNameListTemp.add(holidayName);
                                sNeedCorrectHolidayMap.put(julianDayTemp, holidayNameListTemp);
                            } else {
                                holidayNameListTemp.add(holidayName);
                            }
                        }
                    }
                    // The same static sNeedCorrectHolidayMap object is stored here, not a copy, so
                    // clearing it at the next refresh also empties the SA entry already in
                    // allHolidays.
                    allHolidays.put(country, sNeedCorrectHolidayMap);
                } catch (NumberFormatException e) {
                    Log.error(TAG, "freshChangeOffsetDayHoliday has NumberFormatException !");
                }
            } else { // the country has no corrected day
                allHolidays.put(country, countryHolidaysMap);
            }
        }
    }

    /**
     * Puts one date's holiday names into a date-to-names map.
     */
    static void fillHolidayMap(HashMap map, Integer date, List names) {
        map.put(date, names);
    }

    /**
     * judge by holidayName, whether the holiday is solar
     *
     * @param holidayName the holiday name
     * @return true if the holiday is a solar holiday
     */
    public boolean isSolarHoliday(String holidayName) {
        if (mSolarHolidays == null) {
            return false;
        }
        // The match is exact and case-sensitive against the names in sa_solar_holidays.
        for (String entry : mSolarHolidays) {
            if (TextUtils.equals(holidayName, entry)) {
                return true;
            }
        }
        return false;
    }

    private boolean isChange(HashSet<String> temp) {
        synchronized (S_LOCK) {
            // HashSet equality compares contents, so reordering the same countries is not treated
            // as a change.
            if (!temp.equals(displayCountrySet)) {
                return true;
            }
        }
        return false;
    }

    private void deleteBlackRegionHolidays() {
        if (mDisplayCountrySet == null) {
            return;
        }
        // A new Locale is built from the default locale's language tag.
        Locale locale = Locale.forLanguageTag(Locale.getDefault().toLanguageTag());
        ArrayList<String> blackRegions = RegionBlockUtils.getBlockedRegions(mContext, locale);
        if (blackRegions == null || blackRegions.isEmpty()) {
            Log.info(TAG, "get blackRegions is null or empty.");
            return;
        }
        int len = blackRegions.size();
        for (int i = 0; i < len; i++) {
            String country = blackRegions.get(i);
            if (TextUtils.isEmpty(country)) {
                continue;
            }
            //if mDisplayCountrySet contain blackRegion, delete it.
            mDisplayCountrySet.remove(country);
        }
        Log.info(TAG, "get mDisplayCountrySet size " + mDisplayCountrySet.size());
    }

    /**
     * get holidaysInfo and its countrys for a given julianDay
     *
     * @param julianDay the julian day
     * @return com.hihonor.calendar.holiday.HolidaysAndCountrysBean
     */
    public HolidaysAndCountrysBean getHodildayInfo(int julianDay) {

        // UTC is used so the julian day maps to a calendar date with no time zone shift.
        CustTime custTime = new CustTime(CustTime.TIMEZONE_UTC);
        custTime.setJulianDay(julianDay);
        return getHodildayInfo(custTime.getYear(), custTime.getMonth() + 1, custTime.getMonthDay());

    }

    /**
     * convert the julianDay to a date int (yyyyMMdd).
     *
     * @param julianDay the julian day
     * @return the date as yyyyMMdd
     */
    private int setJulianDay(int julianDay) {
        CustTime time = new CustTime(CustTime.TIMEZONE_UTC);
        time.setJulianDay(julianDay);
        // getMonth is 0-based, hence the +1. For example, the julian day of 5 March 2024 gives
        // 2024*10000 + 3*100 + 5 = 20240305.
        return time.getYear() * 10000
                + (time.getMonth() + 1) * 100
                + time.getMonthDay();
    }

    /**
     * get real julian day by a date int (yyyyMMdd)
     */
    private int getJulianday(int julianDay) {
        // This splits yyyyMMdd. For example, 20100101 gives year 2010, month 1, day 1.
        int year = julianDay / 10000;
        int month = julianDay % 10000 / 100;
        int day = julianDay % 100;
        return CustTime.getJulianDay(year, month, day);
    }

    /**
     * get holidaysInfo and its countrys for a given date
     *
     * @param year  the year
     * @param month the month starts at 1
     * @param day   the day start at 1
     * @return com.hihonor.calendar.holiday.HolidaysAndCountrysBean
     */
    public HolidaysAndCountrysBean getHodildayInfo(int year, int month, int day) {
        if (paramError(year, month, day)) {
            Log.error(TAG, "the date is error!");
            return null;
        }
        synchronized (S_LOCK) {
            if (displayCountrySet == null || displayCountrySet.isEmpty()
                    || allHolidays == null) {
                return null;
            }
            // refresh the holidays
            loadAllHolidaysData();

            HolidaysAndCountrysBean holidaysAndCountrysBean = new HolidaysAndCountrysBean();
            ArrayList<String> holidays = new ArrayList<String>();
            // The key is built the same way as the file dates. For example, 2024, 3, 5 gives
            // 20240305.
            int julianDay = year * 10000
                    + month * 100 + day;
            // get countrys for a given date
            ArrayList<String> countrys = new ArrayList<String>();
            for (Map.Entry<String, HashMap<Integer, List<String>>> entry : allHolidays
                    .entrySet()) {
                HashMap<Integer, List<String>> countryHolidayMap = entry.getValue();
                // This skips countries whose file was missing, since their entry may be stored as
                // null.
                if (countryHolidayMap == null || countryHolidayMap.isEmpty()) {
                    continue;
                }
                List<String> holidayTemp = countryHolidayMap.get(julianDay);
                if (holidayTemp != null && !holidayTemp.isEmpty()) {
                    String country = entry.getKey();
                    // holidays and countrys are parallel lists, so a country is repeated once for
                    // each of its holidays on that day. If no country matches, the bean is
                    // returned without either setter being called.
                    for (String holiday : holidayTemp) {
                        holidays.add(holiday);
                        countrys.add(country);
                        holidaysAndCountrysBean.setHolidays(holidays);
                        holidaysAndCountrysBean.setCountrys(countrys);
                    }
                }
            }
            return holidaysAndCountrysBean;
        }
    }

    /**
     * check whether the date is illegal
     *
     * @param year  the year
     * @param month the month, 1 to 12
     * @param day   the day of the month
     * @return true if the date is illegal
     */
    private boolean paramError(int year, int month, int day) {
        // The valid range is years 1 to 5000. getMonthMaxMonthDay takes a 0-based month, hence
        // month - 1.
        return year < 1 || year > 5000 || month < 1 || month > 12 ||
                day < 1 || day > Utils.getMonthMaxMonthDay(year, month - 1);
    }

    /**
     * refresh the all holidays depending the current language which user set
     */
    private void loadAllHolidaysData() {
        synchronized (S_LOCK) {
            // no forced refresh and the language is unchanged
            if (!mForceRefresh
                    && localeCode.getLanguage().equals(Locale.getDefault().getLanguage())) {
                // check whether need to get MM holiday data
                reloadMMHolidayData();
                return;
            }
            // localeCode is updated before the reload so that getHolidayFromFile reads files in
            // the new language.
            localeCode = Locale.getDefault();

            if (mForceRefresh) {
                // The flag is cleared so the next query does not reload everything again.
                mForceRefresh = false;
                Log.info(TAG, "force to refresh holidays.");
            } else {
                Log.info(TAG, "current locale changed");
            }
            freshChangeOffsetDayHoliday();
        }
    }

    /**
     * If MM is selected, reload the MM holiday data
     */
    private void reloadMMHolidayData() {
        if (displayCountrySet.contains("MM")) {
            Log.info(TAG, "reloadMMHolidayData true");
            // A null result is stored as it is. getHodildayInfo skips null maps.
            allHolidays.put("MM",
                    getHolidayFromFile("MM", localeCode.getLanguage()));
        }
    }

    /**
     * Reload the holiday data of countryCode into memory
     *
     * @param countryCode the country code
     */
    public void reloadHolidaysByCountryCode(String countryCode) {
        Log.info(TAG, "reloadHolidaysByCountryCode");
        if (TextUtils.isEmpty(countryCode)) {
            Log.error(TAG, "reloadHolidaysByCountryCode | but countryCode is isEmpty !");
            return;
        }
        synchronized (S_LOCK) {
            if (allHolidays == null) {
                Log.error(TAG, "reloadHolidaysByCountryCode | but allHolidays is null !");
                return;
            }
            // The SA holidays need the offset correction, so all displayed countries are rebuilt.
            if ("SA".equals(countryCode)) {
                freshChangeOffsetDayHoliday();
                return;
            }
            // A country without a readable file is stored with a null map until a later reload.
            allHolidays.put(countryCode,
                    getHolidayFromFile(countryCode, localeCode.getLanguage()));
        }
    }

    /**
     * get the holiday list from ics file
     *
     * @param countryCode
     *            : the country of file
     * @param language
     *            : the language of holiday name
     * @return : the HashMap to save the holiday info the key is the date and
     *         value is holiday name list
     */
    public HashMap<Integer, List<String>> getHolidayFromFile(String countryCode,
            String language) {
        FileInputStream holidayFileIs = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        HashMap<Integer, List<String>> countryHolidayMap = null;
        // Returns null if either argument is empty.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(countryCode)) {
            return countryHolidayMap;
        }
        String dirName = Utils.getFilePath(mIcsDirectory, countryCode);
        File localeDefault = getLanguageFile(language, dirName);
        try {
            // If there is no file for the language, the country's "default" file is used instead.
            if (!localeDefault.exists() || !localeDefault.canRead()) {
                localeDefault = new File(Utils.getFilePath(dirName, "default"));
            }
            if (localeDefault.exists() && localeDefault.canRead()) {
                holidayFileIs = new FileInputStream(localeDefault);
                inputStreamReader = new InputStreamReader(holidayFileIs, CHARSET_UTF8);
                bufferedReader = new BufferedReader(inputStreamReader);
                try {
                    Log.info(TAG, "use the resource language to display!");
                    countryHolidayMap = getHolidayFromStream(bufferedReader);
                } catch (IOException | NumberFormatException e) {
                    Log.error(TAG, "get holidays values occur exception");
                } finally {
                    closeFileStream(holidayFileIs);
                    closeInputStreamReader(inputStreamReader);
                    closeBufferedReader(bufferedReader);
                }
            } else {
                // no readable holiday file, need to parse again
                Log.warning(TAG, "parse holidays file again");
                // If neither file is readable, a parse job is queued and this call returns null.
                // The country's data only appears on a later reload.
                Intent arObservice = new Intent(mContext, HolidayInfoParseService.class);
                arObservice.putExtra(PARSE_FILE_NAME, countryCode);
                HolidayInfoParseService.enqueueWork(mContext, arObservice);
            }
        } catch (IOException | NumberFormatException e) {
            Log.error(TAG, "get holidays values occur exception");
        } finally {
            closeFileStream(holidayFileIs);
            closeInputStreamReader(inputStreamReader);
            closeBufferedReader(bufferedReader);
        }
        // EN names and tags are read even when the holiday file was missing or failed to parse.
        ICalHolidayCalendarHelper getEnNameFromFile = new ICalHolidayCalendarHelper();
        // get the EN holiday names for selected country
        getEnNameFromFile.getEnHolidayNameFromFile(countryCode, mIcsDirectory, mContext);
        // get all tags for the holidays of selected country
        getEnNameFromFile.getHolidayTagFromFile(countryCode, mIcsDirectory);
        // return the country holiday
        return countryHolidayMap;
    }

    /**
     * get the map for holiday name and EN name
     *
     * @return the map of holiday name to EN name
     */
    public HashMap<String, String> getEnHolidayTitleMap() {
        ICalHolidayCalendarHelper getEnNameFromFile = new ICalHolidayCalendarHelper();
        return getEnNameFromFile.getEnHolidayTitleMap();
    }

    /**
     * get the map for holiday name and the holiday tag
     *
     * @return holiday tag
     */
    public HashMap<String, String> getHolidayTagMap() {
        ICalHolidayCalendarHelper getEnNameFromFile = new ICalHolidayCalendarHelper();
        return getEnNameFromFile.getHolidayTagMap();
    }

    public ArrayList<String> getHodildayCountrys() {
        return holidayCountrys;
    }

    /**
     * close the fileInputStream
     */
    private void closeFileStream(FileInputStream fileInputStream) {
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                Log.error(TAG, "close fileInputStream failed");
            }
        }
    }

    /**
     * close the inputStreamReader
     */
    private void closeInputStreamReader(InputStreamReader inputStreamReader) {
        if (inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (IOException e) {
                Log.error(TAG, "close inputStreamReader failed");
            }
        }
    }

    /**
     * close the bufferedReader
     */
    private void closeBufferedReader(BufferedReader bufferedReader) {
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                Log.error(TAG, "close reader failed");
            }
        }
    }

    /**
     * Get the holiday file for the language under dirName. For the "my" language
     * a ZG country or Qaag script locale uses MY-ZG, and for the "en" language a
     * Qaag script locale uses EN-GB.
     *
     * @return the target file
     */
    private File getLanguageFile(String language, String dirName) {
        // The variant file is chosen from the resources configuration locale, while the language
        // comes from the caller.
        Locale locale = mContext.getResources().getConfiguration().locale;
        if (locale.getCountry().equals("ZG") && language.equals("my")) {
            return new File(Utils.getFilePath(dirName, "MY-ZG"));
        }

        if (locale.getScript().equals("Qaag") && language.equals("my")) {
            return new File(Utils.getFilePath(dirName, "MY-ZG"));
        }

        if (locale.getScript().equals("Qaag") && language.equals("en")) {
            return new File(Utils.getFilePath(dirName, "EN-GB"));
        }

        // The English locale keeps the upper-casing independent of the device locale. For example,
        // "it" always becomes "IT".
        return new File(Utils.getFilePath(dirName, language.toUpperCase(new Locale("EN"))));
    }

    /**
     * get the holidays from a given stream
     *
     * @param bufferedReader the reader of the holiday file
     * @return HashMap<date, holiday name list>
     * @throws NumberFormatException
     * @throws IOException
     */
    private HashMap<Integer, List<String>> getHolidayFromStream(BufferedReader bufferedReader)
            throws NumberFormatException, IOException {
        HashMap<Integer, List<String>> countryIt = null;
        if (bufferedReader == null) {
            return countryIt;
        }
        countryIt = new HashMap<Integer, List<String>>();
        String line = bufferedReader.readLine();
        while (line != null) { // check the current line is complete
            // The limit of 2 splits only at the first "/", so names may contain "/". For example,
            // "20240101/New Year/Day" gives the key 20240101 and the name "New Year/Day".
            String[] holidayInfoArr = line.split("/", 2);
            // Lines without a "/" are logged and skipped.
            if (holidayInfoArr.length < 2) {
                Log.error(TAG, "getHolidayFromStream | but pairLength < 2");
                line = bufferedReader.readLine();
                continue;
            }
            // The catch is inside the loop, so a line with a bad date is skipped and the rest of
            // the file is still read.
            try {
                // date
                int julianDay = Integer.parseInt(holidayInfoArr[0]);
                // holiday name
                List<String> holidayInfoList = countryIt.get(julianDay);
                if (holidayInfoList == null) {
                    holidayInfoList = new ArrayList<String>();
                    holidayInfoList.add(holidayInfoArr[1]);
                    countryIt.put(julianDay, holidayInfoList);
                } else {
                    holidayInfoList.add(holidayInfoArr[1]);
                }
            } catch (NumberFormatException e) {
                Log.error(TAG, "getHolidayFromStream : happened NumberFormatException!");
            }
            line = bufferedReader.readLine();
        }
        // This closes the reader itself. The caller's later close calls act on an already closed
        // stream.
        bufferedReader.close();
        return countryIt;
    }

}
