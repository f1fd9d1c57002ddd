/*
 * A serializable holder for two string lists, holidays and countries. The setters copy the
 * caller's items into lists the bean owns, and the getters hand out those same internal lists.
 */
package com.hihonor.calendar.holiday;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * holiday bean
 */
public class HolidaysAndCountrysBean implements Serializable {
    private ArrayList<String> mHolidaysList = new ArrayList<>();
    private ArrayList<String> mCountrysList = new ArrayList<>();

    /**
     * getHolidays
     *
     * @return ArrayList
     */
    public ArrayList<String> getHolidays() {
        return mHolidaysList;
    }

    /**
     * setHolidays
     *
     * @param list List
     */
    public void setHolidays(ArrayList<String> list) {
        // If the bean's own list is passed back in, the setter returns early. Without this check,
        // clear would empty the source before addAll copied it, and every item would be lost.
        if (list == this.mHolidaysList) {
            return;
        }
        this.mHolidaysList.clear();
        this.mHolidaysList.addAll(list);
    }

    /**
     * getCountrys
     *
     * @return ArrayList
     */
    public ArrayList<String> getCountrys() {
        return mCountrysList;
    }

    /**
     * setCountrys
     *
     * @param list List
     */
    public void setCountrys(ArrayList<String> list) {
        if (list == this.mCountrysList) {
            return;
        }
        this.mCountrysList.clear();
        this.mCountrysList.addAll(list);
    }
}
