/*
 * Serializable holder for two string lists, holiday names and country or region names, whose
 * setters replace the list contents in place.
 */
package app.eventdata;

import java.io.Serializable;
import java.util.ArrayList;

public class HolidayConfig implements Serializable {
    private ArrayList<String> mHolidaysList = new ArrayList<>(); // 节假日名称列表
    private ArrayList<String> mCountrysList = new ArrayList<>(); // 国家地区列表

    /**
     * getCountrys
     *
     * @return country
     */
    public ArrayList<String> getCountrys() {
        // Returns the live list, so caller edits change this object; the same holds for
        // getHolidays.
        return mCountrysList;
    }


    /**
     * getHolidays
     *
     * @return holidays
     */
    public ArrayList<String> getHolidays() {
        return mHolidaysList;
    }

    /**
     * setCountrys
     *
     * @param countrys list
     */
    public void setCountrys(ArrayList<String> countrys) {
        // Copies the elements rather than keeping the argument; passing the list returned by
        // getCountrys clears it first and leaves it empty.
        mCountrysList.clear();
        mCountrysList.addAll(countrys);
    }

    /**
     * setHolidays
     *
     * @param holidays list
     */
    public void setHolidays(ArrayList<String> holidays) {
        // Same copy rule as setCountrys; a null argument makes addAll throw after the list was
        // already cleared.
        mHolidaysList.clear();
        mHolidaysList.addAll(holidays);
    }
}
