/*
 * Loads the holiday-calendar country list from a country_list.xml file in a given directory on a
 * background thread and turns each named country element into a CountryRowInfo row.
 * loadInBackground first reads the saved set of displayed country codes. parseCountryXML then
 * marks each row as downloaded or displayed by checking for its ics file and that set, removes
 * codes whose file is gone, and writes the set back. The parsed list is cached in the loader so
 * onStartLoading can deliver it again without reparsing.
 */
package com.android.calendar.hap.subscription.holidays;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.CalendarUtils;
import com.android.calendar.PathUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The delivered result is null when country_list.xml is missing or cannot be parsed into a
 * document.
 */
public class HolidayDataLoader extends AsyncTaskLoader<ArrayList<CountryRowInfo>> {
    private static final String TAG = "HolidayDataLoader";
    /**
     * Holds the last list returned by loadInBackground; onStartLoading reads it to decide whether
     * to deliver at once and whether to reload.
     */
    private ArrayList<CountryRowInfo> mCountryRowData;
    private Context mContext;
    private String mDirectoryPath;
    /**
     * Shared state: getDisplayCountry fills it before each parse, and parseCountryXML reads it,
     * prunes it and saves it back to preferences.
     */
    private HashSet<String> mDisplayCountrySet = new HashSet<>();

    public HolidayDataLoader(Context context, String directoryPath) {
        super(context);
        this.mContext = context;
        this.mDirectoryPath = directoryPath;
    }

    /**
     * Ranks the Chinese-region rows: CN gets 5, CN_CHINA 4, HK 3, MO 2, TW 1, and every other code
     * 0. It is only called on China versions, so elsewhere no index is set here.
     */
    private void attachSortIndex(CountryRowInfo countryRowInfo) {
        if ("CN".equals(countryRowInfo.mCountryCode)) {
            countryRowInfo.setSortIndex(5);
            return;
        }
        if ("CN_CHINA".equals(countryRowInfo.mCountryCode)) {
            countryRowInfo.setSortIndex(4);
            return;
        }
        if ("HK".equals(countryRowInfo.mCountryCode)) {
            countryRowInfo.setSortIndex(3);
        } else if ("MO".equals(countryRowInfo.mCountryCode)) {
            countryRowInfo.setSortIndex(2);
        } else if ("TW".equals(countryRowInfo.mCountryCode)) {
            countryRowInfo.setSortIndex(1);
        } else {
            countryRowInfo.setSortIndex(0);
        }
    }

    /**
     * Replaces the display set with the saved one, falling back to an empty set when nothing is
     * stored, so later contains and remove calls never see null.
     */
    private void getDisplayCountry() {
        HashSet<String> stringSet = (HashSet<String>) SubscriptionUtils.getStringSet(this.mContext, "subscription_holiday_display_country", null);
        this.mDisplayCountrySet = stringSet;
        if (stringSet == null) {
            this.mDisplayCountrySet = new HashSet<>();
        }
    }

    /**
     * Returns null when no builder can be created, the file cannot be read or parsed, or the
     * document has no root element. Otherwise it returns one row per named country element, plus
     * one extra row for CN on China versions.
     */
    private ArrayList<CountryRowInfo> parseCountryXML(String path) {
        Element element;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The file comes from a downloaded subscription; do not resolve entities or DTDs
        factory.setExpandEntityReferences(false);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser; keep its defaults
        }
        DocumentBuilder documentBuilder = null;
        Document document = null;
        element = null;
        try {
            documentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            LogUtil.e(TAG, "parse country XML fail, ParserConfigurationException.");
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "This parser does not support specification");
        }
        if (documentBuilder != null) {
            try {
                document = documentBuilder.parse(new File(path));
            } catch (IOException e) {
                LogUtil.e(TAG, "parse country XML fail, IOException.");
            } catch (SAXException e) {
                LogUtil.e(TAG, "parse country XML fail, SAXException.");
            }
        }
        // Assigning element inside the condition lets a missing root element fall through to the
        // null return.
        if (document != null && (element = document.getDocumentElement()) != null) {
            NodeList countryNodes = element.getElementsByTagName("country");
            int length = countryNodes.getLength();
            ArrayList<CountryRowInfo> countryList = new ArrayList<>(length);
            String country = Locale.getDefault().getCountry();
            // Reset for each country, so a switch state read for the local country never carries
            // over to the next one.
            boolean localSwitchState = false;
            for (int i = 0; i < length; i++) {
                Element countryElement = (Element) countryNodes.item(i);
                String name = countryElement.getAttribute("name");
                String year = countryElement.getAttribute("year");
                // Country elements with no name attribute are skipped and produce no row.
                if (!TextUtils.isEmpty(name)) {
                    // A country is local only when local festivals are enabled and its name
                    // matches the default locale's country, ignoring case. Its display state comes
                    // from the saved switch instead of the display set.
                    boolean isLocalCountry = HnUtils.isNeedShowLocalFestival() && name.equalsIgnoreCase(country);
                    if (!isLocalCountry) {
                        localSwitchState = false;
                    } else {
                        localSwitchState = SubscriptionUtils.getChinaSwitchState(this.mContext, this.mDisplayCountrySet, name);
                    }
                    // Upper-casing with an English locale keeps codes such as "tr" or "id" from
                    // changing under locale-specific case rules, so they match file names and
                    // saved codes.
                    String countryCode = name.toUpperCase(new Locale("EN"));
                    CountryRowInfo countryRowInfo = new CountryRowInfo(countryCode, year, this.mContext);
                    String icsFileName = countryCode + ".ics";
                    // For a name of "de" this gives mDirectoryPath/DE/DE.ics.
                    String icsPath = CalendarUtils.joinPath(CalendarUtils.joinPath(this.mDirectoryPath, countryCode), icsFileName);
                    boolean isFileExists = PathUtils.fileExists(icsPath);
                    // The local country counts as downloaded even without its ics file
                    countryRowInfo.mIsDownload = isFileExists || isLocalCountry;
                    // Codes are compared in upper case, so the saved set is expected to hold
                    // upper-case codes.
                    boolean isContained = this.mDisplayCountrySet.contains(countryCode);
                    if (!isLocalCountry) {
                        countryRowInfo.mIsDisplay = isContained;
                    } else {
                        countryRowInfo.mIsDisplay = localSwitchState;
                    }
                    // Drop countries marked for display whose ics file is gone
                    if (isContained && !isFileExists && !isLocalCountry) {
                        countryRowInfo.mIsDisplay = false;
                        this.mDisplayCountrySet.remove(countryCode);
                    }
                    NodeList resourceNodes = countryElement.getElementsByTagName("resource");
                    int resourceCount = resourceNodes.getLength();
                    for (int j = 0; j < resourceCount; j++) {
                        Element resourceElement = (Element) resourceNodes.item(j);
                        String resourceName = resourceElement.getAttribute("name");
                        String defaultValue = resourceElement.getAttribute("default");
                        // A missing or empty default attribute counts as false; otherwise "TRUE"
                        // or "true" gives true and any other text gives false.
                        countryRowInfo.setlanguageRes(new LanguageResInfo(resourceName, !TextUtils.isEmpty(defaultValue) ? Boolean.parseBoolean(defaultValue.toLowerCase()) : false));
                    }
                    if (HolidayCountryHelper.getInstance().isChinaVersion()) {
                        attachSortIndex(countryRowInfo);
                        // On China versions CN gets a second "CN_CHINA" row; the filter flag decides which one is shown
                        if ("CN".equals(countryRowInfo.mCountryCode)) {
                            boolean isFilterChina = HolidayCountryHelper.getInstance().isFilterChina();
                            boolean isDisplay = countryRowInfo.mIsDisplay;
                            // Example: with the filter flag on and CN marked for display, the CN
                            // row is hidden and the CN_CHINA row is shown. With the flag off the
                            // reverse holds, and if CN is not displayed, neither row is.
                            countryRowInfo.mIsDisplay = !isFilterChina && isDisplay;
                            CountryRowInfo chinaRowInfo = new CountryRowInfo("CN_CHINA", year, this.mContext);
                            boolean isDownload = countryRowInfo.mIsDownload;
                            chinaRowInfo.mIsDownload = isDownload;
                            chinaRowInfo.mIsDisplay = isFilterChina && isDisplay;
                            attachSortIndex(chinaRowInfo);
                            // The CN_CHINA row goes into the list just before the CN row and
                            // copies its downloaded state.
                            countryList.add(chinaRowInfo);
                        }
                    }
                    countryList.add(countryRowInfo);
                }
            }
            // An empty set is stored as null, which getDisplayCountry later reads back as an empty
            // set.
            if (!this.mDisplayCountrySet.isEmpty()) {
                SubscriptionUtils.setStringSet(this.mContext, "subscription_holiday_display_country", this.mDisplayCountrySet);
            } else {
                SubscriptionUtils.setStringSet(this.mContext, "subscription_holiday_display_country", null);
            }
            return countryList;
        }
        return null;
    }

    @Override // android.content.AsyncTaskLoader, android.content.Loader
    protected void onStartLoading() {
        super.onStartLoading();
        ArrayList<CountryRowInfo> countryRowData = this.mCountryRowData;
        // A cached list is delivered at once only when it is non-empty; an empty cached list is
        // neither delivered here nor reloaded unless the content has changed.
        if (countryRowData != null && !countryRowData.isEmpty()) {
            deliverResult(this.mCountryRowData);
        }
        // Reloads when content has changed or nothing has been cached yet, which includes a
        // previous load that returned null.
        if (takeContentChanged() || this.mCountryRowData == null) {
            forceLoad();
        }
    }

    @Override // android.content.AsyncTaskLoader, android.content.Loader
    protected void onStopLoading() {
        super.onStopLoading();
    }

    @Override // android.content.AsyncTaskLoader
    public ArrayList<CountryRowInfo> loadInBackground() {
        // When the list file is missing, the result is null and the cache is left as it was.
        String countryListPath = CalendarUtils.joinPath(this.mDirectoryPath, "country_list.xml");
        if (PathUtils.fileExists(countryListPath)) {
            // Must run before parsing, because parseCountryXML reads and prunes the display set
            // that this call loads.
            getDisplayCountry();
            ArrayList<CountryRowInfo> result = parseCountryXML(countryListPath);
            this.mCountryRowData = result;
            return result;
        }
        return null;
    }
}
