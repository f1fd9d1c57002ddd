/*
 * Runs as a queued background job that takes a country code from the intent, reads
 * holidays/<COUNTRY>/<COUNTRY>.ics and splits its events into per-language text files in the same
 * folder, one line per event. onCreate resolves the holidays root folder that onHandleWork later
 * joins with the country. parseHolidayInfo drives parseiCSFile, which reads the whole file, clears
 * older outputs, writes the new ones and saves the start and end years per country. After parsing,
 * it reloads the country's holidays, broadcasts a view refresh and refreshes the holiday data
 * caches.
 */
package com.android.calendar.hap.subscription.holidays;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.d_2;
import androidx.constraintlayout.motion.widget.q_2;
import androidx.core.app.JobIntentService;
import androidx.core.app.SafetyJobIntentService;

import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.vcalendar.VCalParser;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.searchservice.HolidayDataHelper;
import holiday.HolidayDownloadData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HolidayInfoParseService extends SafetyJobIntentService {
    /**
     * The value read under this key is uppercased and used as both the country folder name and the
     * .ics base name.
     */
    protected static final String PARSE_FILE_NAME = "parse_file_name";
    private static final String KEY_END_YEAR = "ENDYEAR";
    private static final String KEY_START_YEAR = "STARTYEAR";
    private static final String TAG = "HolidayInfoParseService";
    /**
     * Set only in onCreate, and only when the first files path is non-null; otherwise it stays
     * null.
     */
    private String mDirectoryPath;
    private ICalHolidayCalendar mSubscripHolidayHelper;
    private ContextThemeWrapper mThemeContext;

    /**
     * Deletes every plain file whose name lacks "ics", so the source .ics survives while earlier
     * outputs such as "default" or language files are cleared; subfolders are left alone and
     * delete failures are only logged.
     */
    private void deleteAllLanguageFile(String directoryPath) {
        File directory = new File(directoryPath);
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] fileArray = directory.listFiles();
        if (fileArray == null || fileArray.length == 0) {
            return;
        }
        for (File file : fileArray) {
            if (file != null && file.exists() && file.isFile()) {
                String fileName = file.getName();
                if (!TextUtils.isEmpty(fileName) && !fileName.contains("ics")) {
                    if (!file.delete()) {
                        CalendarLog.e(TAG,
                                "deleteAllLanguageFile | delete fialed : " + fileName);
                    }
                } else {
                    d_2.h("deleteAllLanguageFile | not delete : ", fileName, TAG);
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing, and the appended separator requires
     * the file to lie strictly below the folder, so a sibling like "holidays2" or the folder
     * itself (for example an empty name) returns false; a null folder also returns false.
     */
    private static boolean isInDirectory(String directoryPath, File file) throws IOException {
        if (directoryPath == null) {
            return false;
        }
        String dir = new File(directoryPath).getCanonicalPath();
        return file.getCanonicalPath().startsWith(dir + File.separator);
    }

    public static void enqueueWork(Context context, Intent intent) {
        if (context == null || intent == null) {
            CalendarLog.warn(TAG, "context or intent is null, start service fail");
            return;
        }
        try {
            // All work for this service shares job id 112; an IllegalArgumentException from
            // enqueueing is logged and swallowed, so callers get no failure signal.
            JobIntentService.enqueueWork(context, HolidayInfoParseService.class, 112, intent);
        } catch (IllegalArgumentException e) {
            CalendarLog.e(TAG, "enqueueWork occur IllegalArgumentException");
        }
    }

    /**
     * Does nothing when the file is missing or unreadable; otherwise the reload, broadcast and
     * cache refreshes run even if parseiCSFile returned early without writing anything.
     */
    private void parseHolidayInfo(String fileName, String country) {
        File dirFile = new File(fileName);
        if (dirFile.exists() && dirFile.canRead()) {
            parseiCSFile(fileName, country);
            mSubscripHolidayHelper.reloadHolidaysByCountryCode(country);
            Intent intent = new Intent("com.android.calendar.view.refresh");
            intent.setPackage(getPackageName());
            // The refresh intent is limited to this package and to receivers holding the calendar
            // access permission.
            sendBroadcast(intent, "com.android.calendar.hihonor.permission.CALENDAR_ACCESS");
            // Only these three country codes also refresh the HolidayDownloadData cache.
            if ("CN".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                HolidayDownloadData.refreshHolidayCache(getApplicationContext(), country);
            }
            HolidayDataHelper.getInstance().refreshHolidayData(false);
        }
    }

    /**
     * Stores STARTYEAR and ENDYEAR as ints under keys suffixed with the country code, so each
     * country keeps its own range.
     */
    private void saveStartYearEndYear(VCalParser.Component calendar, String country) {
        if (calendar.getFirstProperty(KEY_START_YEAR) == null) {
            CalendarLog.info(TAG, "save start year and end year fail, start year is not exist.");
            return;
        }
        if (calendar.getFirstProperty(KEY_END_YEAR) == null) {
            CalendarLog.info(TAG, "save start time and end time fail, end year is not exist.");
            return;
        }
        String startYear = calendar.getFirstProperty(KEY_START_YEAR).getValue();
        String endYear = calendar.getFirstProperty(KEY_END_YEAR).getValue();
        if (TextUtils.isEmpty(startYear) || TextUtils.isEmpty(endYear)) {
            CalendarLog.e(TAG, "save start time and end time fail, year is empty.");
            return;
        }
        // If the start year parses but the end year does not, the start year is already stored
        // when the NumberFormatException is caught.
        try {
            SubscriptionUtils.setInt(getApplicationContext(), "subscription_holiday_data_start_year_" + country,
                    Integer.parseInt(startYear));
            SubscriptionUtils.setInt(getApplicationContext(), "subscription_holiday_data_end_year_" + country,
                    Integer.parseInt(endYear));
        } catch (NumberFormatException e) {
            CalendarLog.e(TAG, "save start time and end time fail, NumberFormatException.");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String[] dirs = CalendarUtils.getFilesDirPaths(this);
        // When the first files path is null, mDirectoryPath stays null and ensureDirectoryExists
        // decides the outcome below.
        if (dirs[0] != null) {
            StringBuilder holidaysDirectory = new StringBuilder();
            mDirectoryPath = q_2.c(dirs[0], "/Calendar/holidays", holidaysDirectory);
        }
        // The theme is looked up by name at run time, and the wrapper is used only to show the
        // failure toast.
        int theme = getResources().getIdentifier("androidhnext:style/Theme.Magic", null, null);
        mThemeContext = new ContextThemeWrapper(getApplicationContext(), theme);
        mSubscripHolidayHelper = new ICalHolidayCalendar(this);
        if (!CalendarUtils.ensureDirectoryExists(mDirectoryPath)) {
            Toast.makeText(mThemeContext, R.string.open_holiday_file_failed, Toast.LENGTH_SHORT).show();
            stopSelf();
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }
        String languageName = IntentUtils.getStringExtra(intent, PARSE_FILE_NAME);
        if (!TextUtils.isEmpty(languageName)) {
            // An English locale keeps uppercasing independent of the device locale; for example
            // "cn" becomes "CN", giving <root>/CN/CN.ics.
            String country = languageName.toUpperCase(new Locale("EN"));
            String holidaysDirectoryPath = CalendarUtils.joinPath(mDirectoryPath, country);
            String filePath = CalendarUtils.joinPath(holidaysDirectoryPath, country + ".ics");
            parseHolidayInfo(filePath, country);
            // The country joins the displayed-country set only when parseIntOrDefault returns the
            // -1001 passed in.
            if (CalendarUtils.parseIntOrDefault(-1001, country) == -1001) {
                SubscriptionUtils.addStringToSet(this,
                        "subscription_holiday_display_country", null, country);
            }
        }
    }

    /**
     * Works in two phases: read the file into one string with CRLF line ends, then parse it and
     * write the outputs. It returns early, leaving earlier outputs in place, on a read
     * IOException, any close failure, or a PREFERRED_LANGUAGE that is missing, empty or resolves
     * outside the file's folder.
     */
    public void parseiCSFile(String fileName, String country) {
        File iCSFile = new File(fileName);
        if (!iCSFile.exists() || !iCSFile.canRead()) {
            return;
        }
        StringBuilder holidays = new StringBuilder();
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        // Records the last close failure; any non-empty value stops the method before parsing.
        String backResult = "";
        try {
            fileInputStream = new FileInputStream(iCSFile);
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String str;
            int byteSize = 0;
            while ((str = reader.readLine()) != null) {
                byteSize += str.length();
                // stop once the accumulated length reaches 1 GiB
                if (byteSize >= 1073741824) {
                    CalendarLog.e(TAG, "ics_file's size is much bigger, we can not read all of it");
                    break;
                }
                holidays.append(str);
                holidays.append("\r\n");
            }
        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            CalendarLog.e(TAG, "read file occur UnsupportedEncodingException or FileNotFoundException");
        } catch (IOException e) {
            CalendarLog.e(TAG, "read file occur IOException");
            return;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    backResult = "fileInputStreamIOException";
                    CalendarLog.e(TAG, "fileInputStream close failed! ");
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    backResult = "inputStreamReaderIOException";
                    CalendarLog.e(TAG, "inputStreamReader close failed! ");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    backResult = "readerIOException";
                    CalendarLog.e(TAG, "reader close failed!");
                }
            }
        }
        if ("fileInputStreamIOException".equals(backResult) || "inputStreamReaderIOException".equals(backResult)
                || "readerIOException".equals(backResult)) {
            return;
        }
        Map<String, FileOutputStream> output = null;
        try {
            VCalParser.Component calendar = VCalParser.parseCalendar(holidays.toString());
            if (calendar.getFirstProperty("PREFERRED_LANGUAGE") == null) {
                CalendarLog.warn(TAG, "get preferred is null");
                return;
            }
            String defaultLanguage = calendar.getFirstProperty("PREFERRED_LANGUAGE").getValue();
            if (TextUtils.isEmpty(defaultLanguage)) {
                CalendarLog.warn(TAG, "get default language is null");
                return;
            }
            String parentPath = iCSFile.getParent();
            // The preferred language becomes a file name, so it must resolve inside the .ics
            // folder; a value like "../x" is rejected before anything is deleted.
            if (!isInDirectory(parentPath, new File(CalendarUtils.joinPath(parentPath, defaultLanguage)))) {
                CalendarLog.warn(TAG, "default language is not a valid file name");
                return;
            }
            if (parentPath != null) {
                deleteAllLanguageFile(parentPath);
            }
            // Maps each language code to its open output stream; opening a FileOutputStream
            // truncates any existing file, so every output is rewritten from scratch.
            output = new HashMap();
            File file = new File(CalendarUtils.joinPath(parentPath, "default"));
            if (file.exists() || file.createNewFile()) {
                output.put("default", new FileOutputStream(file));
            }
            file = new File(CalendarUtils.joinPath(parentPath, defaultLanguage));
            if (file.exists() || file.createNewFile()) {
                output.put(defaultLanguage, new FileOutputStream(file));
            }
            List<VCalParser.Component> children = calendar.getComponents();
            int childNum = children.size();
            VCalParser.Component firstChild = null;
            if (childNum > 0) {
                firstChild = children.get(0);
            }
            // With no child components, old outputs are already deleted and "default" and the
            // preferred-language file are left empty.
            if (firstChild == null) {
                CalendarLog.warn(TAG, "get first child is null");
                return;
            }
            // The languages are taken from the first event's RESOURCES LANGUAGE parameters; a
            // resource without one yields "", which resolves to the folder itself and is skipped
            // by isInDirectory.
            List<VCalParser.Property> resources = firstChild.getProperties("RESOURCES");
            if (resources != null && !resources.isEmpty()) {
                for (VCalParser.Property pro : resources) {
                    String language = "";
                    if (pro != null && pro.getFirstParameter("LANGUAGE") != null) {
                        language = pro.getFirstParameter("LANGUAGE").value;
                    }
                    File languagefIle = new File(CalendarUtils.joinPath(parentPath, language));
                    if (!isInDirectory(parentPath, languagefIle)) {
                        continue;
                    }
                    if (!languagefIle.exists()) {
                        if (!languagefIle.createNewFile()) {
                            continue;
                        }
                    }
                    // A language equal to "default" or the preferred one replaces that stream; the
                    // old stream is closed so no handle is left open, and the new stream truncates
                    // the file again.
                    FileOutputStream previous = output.put(language, new FileOutputStream(languagefIle));
                    if (previous != null) {
                        previous.close();
                    }
                }
            }
            // Declared outside the loop, so an event without SUMMARY reuses the previous event's
            // summary.
            String summaryValue = "";
            for (int i = 0; i < childNum; i++) {
                VCalParser.Component childItem = children.get(i);
                VCalParser.Property date = childItem.getFirstProperty("DTSTART");
                VCalParser.Property summary = childItem.getFirstProperty("SUMMARY");
                if (summary != null) {
                    summaryValue = summary.getValue();
                }
                FileOutputStream outStream = output.get("default");
                if (outStream != null && date != null) {
                    // Each line is DTSTART value, File.separator, name, CRLF; for DTSTART "D" and
                    // SUMMARY "S" the line is "D/S\r\n" on Android. Events without DTSTART write
                    // nothing.
                    outStream.write((date.getValue() + File.separator + summaryValue + "\r\n").getBytes("UTF-8"));
                }
                outStream = output.get(defaultLanguage);
                if (outStream != null && date != null) {
                    outStream.write((date.getValue() + File.separator + summaryValue + "\r\n").getBytes("UTF-8"));
                }
                // Each localized name goes to the stream for its LANGUAGE; languages not opened
                // from the first event have no stream and are dropped.
                List<VCalParser.Property> resourcesList = childItem.getProperties("RESOURCES");
                if (resourcesList != null) {
                    for (VCalParser.Property resource : resourcesList) {
                        String languageCode = "";
                        if (resource.getFirstParameter("LANGUAGE") != null) {
                            languageCode = resource.getFirstParameter("LANGUAGE").value;
                        }
                        outStream = output.get(languageCode);
                        if (outStream != null && date != null) {
                            outStream.write((date.getValue() + File.separator + resource.getValue() + "\r\n")
                                    .getBytes("UTF-8"));
                        }
                    }
                }
            }
            // Years are saved only after every line was written without an exception.
            saveStartYearEndYear(calendar, country);
        } catch (IOException e) {
            CalendarLog.e(TAG, "fOutStream error occur IOException");
        } catch (VCalParser.FormatException e) {
            CalendarLog.e(TAG, "fOutStream error occur FormatException");
        } finally {
            // Every opened stream is closed here, even after a parse or write error.
            if (output != null && !output.isEmpty()) {
                Iterator iter = output.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry pair = (Map.Entry) iter.next();
                    FileOutputStream value = (FileOutputStream) pair.getValue();
                    if (value != null) {
                        try {
                            value.close();
                        } catch (IOException e) {
                            CalendarLog.e(TAG, "fOutStream close failed");
                        }
                    }
                }
            }
        }
    }
}
