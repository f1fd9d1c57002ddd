/*
 * Keeps cached calendar account rows, an account map keyed by string, selected events and a
 * holiday string set in one process-wide instance, so screens can share them without reloading.
 * The JVM creates the instance once, lazily, when getInstance first loads SingletonHolder. The
 * account and event setters store the caller's collection by reference and the getters return it,
 * so changes on either side are shared, while the holiday setter copies entries into its own set.
 */
package com.android.calendar.util;

import com.android.calendar.agenda.SelectEventInfo;
import com.android.calendar.editaccount.EditAccountAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * CacheDataHelper
 */
public class CacheDataHelper {
    private ArrayList<EditAccountAdapter.CalendarRow> mAllRowInfo = null;

    private HashMap<String, ArrayList<EditAccountAdapter.CalendarRow>> mAccountsMap = null;

    private ArrayList<SelectEventInfo> mCachedEvents = null;

    private HashSet<String> mHolidaySet = new HashSet<String>();

    private CacheDataHelper() {
    }

    public ArrayList<EditAccountAdapter.CalendarRow> getAccountInfo() {
        return mAllRowInfo;
    }

    public void setCacheAccountInfo(ArrayList<EditAccountAdapter.CalendarRow> infos) {
        this.mAllRowInfo = infos;
    }

    public HashMap<String, ArrayList<EditAccountAdapter.CalendarRow>> getAccountMap() {
        return mAccountsMap;
    }

    public void setCacheAccountMap(HashMap<String, ArrayList<EditAccountAdapter.CalendarRow>> rows) {
        this.mAccountsMap = rows;
    }

    public ArrayList<SelectEventInfo> getCachedEvents() {
        return mCachedEvents;
    }

    public void setCachedEvents(ArrayList<SelectEventInfo> cachedEvents) {
        this.mCachedEvents = cachedEvents;
    }

    public Set<String> getCacheHolidayData() {
        return mHolidaySet;
    }

    /**
     * The set is cleared and then filled, so null input empties the cache and later changes to the
     * argument don't affect it.
     */
    public void setCacheHolidayData(Set<String> mHolidaySet) {
        if (this.mHolidaySet == null) {
            return;
        }
        this.mHolidaySet.clear();
        if (mHolidaySet != null) {
            this.mHolidaySet.addAll(mHolidaySet);
        }
    }



    private static final class SingletonHolder {
        private static final CacheDataHelper INSTANCE = new CacheDataHelper();
    }

    /**
     * CacheDataHelper
     *
     * @return CacheDataHelper
     */
    public static CacheDataHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
