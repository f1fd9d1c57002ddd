/*
 * Converts a short run of Chinese numeral characters into an int, using a lookup table of the
 * digits zero to nine plus ten, where two different characters both map to 2.
 */
package app.zenbelia;

import java.util.HashMap;

public final class ChineseNumerals {
    public static final HashMap numerals;

    static {
        numerals = new HashMap();
        numerals.put('零', 0);
        numerals.put('一', 1);

        Integer two = 2;
        numerals.put('二', two);
        numerals.put('两', two);

        numerals.put('三', 3);
        numerals.put('四', 4);
        numerals.put('五', 5);
        numerals.put('六', 6);
        numerals.put('七', 7);
        numerals.put('八', 8);
        numerals.put('九', 9);
        numerals.put('十', 10);
    }


    /**
     * Digits add into unit, and a ten multiplies the pending unit (1 if none) into num. For 二十三,
     * unit becomes 2, then num becomes 20, then unit becomes 3, giving 23. Any character outside
     * the table returns -1, and empty text returns 0.
     */
    public static int parseChineseNumber(String text) {
        int num = 0;
        int unit = 0;
        for (int x = 0; x < text.length(); x++) {
            char ch = text.charAt(x);
            Integer value = (Integer) numerals.get(ch);
            if( value==null){
                return -1;
            }else {

                if (value >= 10) {
                    if (unit == 0) {
                        unit = 1;
                    }
                    num += value * unit;

                    unit = 0;
                } else {
                    unit += value;

                }
            }
        }
        if (unit > 0) {
            num += unit;
        }
        return num;
    }

}
