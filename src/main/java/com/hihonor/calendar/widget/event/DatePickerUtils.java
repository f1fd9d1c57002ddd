/*
 * String and array helpers for the date picker's scrolling columns, plus a Chinese-locale check.
 * getHeadItems and getTailItems take the items up to, or from, a selection, wrapping around the
 * year so each side holds at least three entries. buildCyclicItems copies edge items from
 * neighbouring arrays into a copy of a full array when the position is within five of either end.
 * The remaining helpers are stateless conversions, and every method is static.
 */
package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class DatePickerUtils {

    private static final String TAG = "DatePickerUtils";

    /**
     * Joins the first two underscore-separated parts of a string.
     *
     * @param str str
     * @return the joined parts, or an empty string if there is no underscore
     */
    public static String joinFirstTwoParts(String str) {
        // For input "a_b_c" the result is "ab". split with limit -1 keeps trailing empty parts, so
        // "a_" gives "a".
        String strs = "";
        if (str == null) {
            return strs;
        }
        if (str.indexOf("_") != -1) {
            String[] parts = str.split("_", -1);
            strs = parts[0] + parts[1];
        }
        return strs;
    }

    /**
     * indexOf of String[].
     *
     * @param str entity
     * @param array array
     * @return int    index
     */
    public static int indexOfString(String str, String[] array) {
        // Returns 0 both for a null array and when nothing matches, so a result of 0 is also the
        // "not found" value.
        if (array == null) {
            return 0;
        }
        int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i].equals(str)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * buildCyclicItems.
     *
     * @param curPosition positon
     * @param arrayMonths all moths
     * @param pastMonths  past moths
     * @param afterMonths after moths
     * @return String []
     */
    public static String[] buildCyclicItems(int curPosition, String[] arrayMonths,
                                            String[] pastMonths, String[] afterMonths) {
        // For a 12-item array and curPosition 2, the last four entries of pastMonths are written
        // backwards into months[11] to months[8]. For curPosition 9 (above 12 - 5 = 7),
        // afterMonths[0..4] overwrite months[0..4]. Positions 5 to 7 leave the copy unchanged and
        // log an error. The input arrays are not modified.
        int length = 5;
        if (arrayMonths == null) {
            return new String[0];
        }
        if (pastMonths == null) {
            return new String[0];
        }
        if (afterMonths == null) {
            return new String[0];
        }
        String[] months = arrayMonths.clone();

        int k = 0;
        if (curPosition < length) { // the first positon
            for (int i = pastMonths.length - 1; i > pastMonths.length - length; i--) {
                months[arrayMonths.length - 1 - k] = pastMonths[i];
                k++;
            }
        } else if (curPosition > arrayMonths.length - length) { // the last positon
            for (int i = 0; i < length; i++) {
                months[i] = afterMonths[i];
            }
        } else {
            Log.e(TAG, "error index");
        }
        return months;
    }

    /**
     * getHeadItems.
     *
     * @param selection current items
     * @param monthStringOfOneYear items
     * @return String[]
     */
    public static String[] getHeadItems(int selection, String[] monthStringOfOneYear) {
        List<String> listPast = new ArrayList<String>(10);
        if (monthStringOfOneYear == null) {
            return new String[0];
        }
        // For 12 items and selection 0, length is 1, so two items are prepended from the end,
        // giving [item11, item10, item0]. For selection 2 and above, the result is just item0 to
        // item selection.
        int length = selection + 1;
        if (length < 3) {
            int startPos = monthStringOfOneYear.length - 1;
            int endPositon = 3 - length;
            for (int i = startPos; i >= 0 && endPositon > 0; i--, endPositon--) {
                listPast.add(monthStringOfOneYear[i]);
            }
        }
        for (int i = 0; i <= selection; i++) {
            listPast.add(monthStringOfOneYear[i]);
        }

        String[] mothsMinus = new String[listPast.size()];
        length = listPast.size();
        for (int i = 0; i < length; i++) {
            mothsMinus[i] = listPast.get(i);
        }
        return mothsMinus;
    }

    /**
     * getTailItems.
     *
     * @param selection   current items
     * @param monthStringOfOneYear items
     * @return String[]
     */
    static public String[] getTailItems(int selection, String[] monthStringOfOneYear) {
        List<String> listAfter = new ArrayList<String>(10);
        if (monthStringOfOneYear == null) {
            return new String[0];
        }
        // For 12 items and selection 11, the loop yields [item11], and the wrap-around then adds
        // item0 and item1. A selection at or beyond the array length yields only wrapped items.
        for (int x = selection; x < monthStringOfOneYear.length; x++) {
            listAfter.add(monthStringOfOneYear[x]);
        }

        // add to the 3 beginning items
        if (listAfter.size() < 3) {
            int endPositon = 3 - listAfter.size();
            for (int i = 0; endPositon > 0 && i < monthStringOfOneYear.length; i++, endPositon--) {
                listAfter.add(monthStringOfOneYear[i]);
            }
        }

        String[] mothsPlus = new String[listAfter.size()];
        int length = listAfter.size();
        for (int i = 0; i < length; i++) {
            mothsPlus[i] = listAfter.get(i);
        }
        return mothsPlus;
    }

    /**
     * isChineseLocale.
     *
     * @param context context.
     * @return boolean
     */
    public static boolean isChineseLocale(Context context) {
        // True only when the language is "zh" and the country is one of CN, TW, HK or MO. Language
        // "zh" with any other country returns false.
        Configuration config = context.getResources().getConfiguration();
        String lan = config.locale.getLanguage();
        String country = config.locale.getCountry();
        boolean isChinaCountry = "CN".equals(country) || "TW".equals(country)
                || "HK".equals(country) || "MO".equals(country);
        return "zh".equals(lan) && isChinaCountry;
    }

    /**
     * list turn to array.
     *
     * @param list values
     * @return String[]
     */
    static public String[] listToArray(List<String> list) {
        String itemsValue;
        if (list == null) {
            Log.e(TAG, "listChangeGroup | but list is null !");
        }
        // A null list is logged and gives an empty array instead of throwing.
        int size = list == null ? 0 : list.size();
        String[] array = new String[size];
        int length;
        if (list != null) {
            length = size;
            for (int i = 0; i < length; i++) {
                itemsValue = list.get(i);
                array[i] = itemsValue;
            }
        }

        return array;
    }

}
