package com.android.calendar.hap.subscription.holidays;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One region of the holiday list: its country code, the year of its data, whether its holiday
 * file is downloaded and whether its holidays are shown, and the languages its file comes in.
 */
public class CountryRowInfo {
    public String mCountryCode;

    public boolean mIsDownload;

    public boolean mIsDisplay;

    private String mCountryName;

    private int mSortIndex;

    private final ArrayList<LanguageResInfo> mLanguageResList = new ArrayList<>();

    /**
     * The name starts as the region's name in the device language; the year of the region's data
     * is not kept.
     */
    public CountryRowInfo(String countryCode, String year, Context context) {
        mCountryCode = countryCode;
        mCountryName = new Locale("", countryCode).getDisplayCountry();
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    public void setSortIndex(int sortIndex) {
        mSortIndex = sortIndex;
    }

    public ArrayList<LanguageResInfo> getLanguageResList() {
        return mLanguageResList;
    }

    public void setlanguageRes(LanguageResInfo languageRes) {
        mLanguageResList.add(languageRes);
    }
}
