/*
 * Type checks and number conversion helpers used by the JSON wrapper classes, plus one shared
 * JsonParser. isNumber, isString, isCollection and isTimeZone return false for null. parseNumber
 * turns a Gson number primitive into an Integer, Long or Double, reading "0x" prefixes as
 * hexadecimal and other leading zeros as octal.
 */
package com.hihonor.voicekit.nlu.utils.json;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;
import com.hihonor.aipluginengine.risk.LogUtil;

import java.util.Collection;
import java.util.Objects;
import java.util.TimeZone;

/**
 * GsonUtils.
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";

    /**
     * Length of the "0x"/"0X" prefix stripped before parsing as hexadecimal.
     */
    private static final int HEXADECIMAL_NUM_INDEX_START = 2;

    /**
     * Length of the single leading "0" stripped before parsing as octal.
     */
    private static final int OCTAL_NUM_INDEX_START = 1;

    private static final int DECIMAL_UNIT = 10;

    private static final int HEXADECIMAL_UNIT = 16;

    private static final int OCTAL_UNIT = 8;

    /**
     * One parser instance shared by every caller of getJsonParser.
     */
    private static JsonParser parser = new JsonParser();

    private GsonUtils() {
    }

    /**
     * getJsonParser.
     *
     * @return JsonParser
     */
    public static JsonParser getJsonParser() {
        return parser;
    }

    /**
     * isNumber.
     *
     * @param obj Object
     * @return boolean
     */
    public static boolean isNumber(Object obj) {
        if (Objects.isNull(obj)) {
            return false;
        }
        // Only boxed Integer, Long, Float and Double qualify, so Short, Byte or BigDecimal return
        // false. These classes are final, so each check is an exact class match.
        if (Integer.class.isAssignableFrom(obj.getClass())) {
            return true;
        }
        if (Long.class.isAssignableFrom(obj.getClass())) {
            return true;
        }
        if (Float.class.isAssignableFrom(obj.getClass())) {
            return true;
        }
        if (Double.class.isAssignableFrom(obj.getClass())) {
            return true;
        }
        return false;
    }

    /**
     * isCollection.
     *
     * @param obj Object
     * @return boolean
     */
    public static boolean isCollection(Object obj) {
        if (Objects.isNull(obj)) {
            return false;
        }
        return Collection.class.isAssignableFrom(obj.getClass());
    }

    /**
     * parseNumber.
     *
     * @param jsonPrimitive JsonPrimitive
     * @return Object
     */
    public static Object parseNumber(JsonPrimitive jsonPrimitive) {
        if (Objects.isNull(jsonPrimitive)) {
            return null;
        }
        Number number = jsonPrimitive.getAsNumber();
        // Only a LazilyParsedNumber is re-read from its text; any other Number is returned
        // unchanged at the end.
        if (LazilyParsedNumber.class.isAssignableFrom(number.getClass())) {
            String temp = jsonPrimitive.getAsString();
            // Text without '.' takes the integer route. For example "1e3" fails parseLong here, is
            // logged, and then Double.valueOf gives 1000.0.
            if (temp.indexOf('.') == -1) {
                int type = DECIMAL_UNIT;
                // Examples: "0x1F" becomes "1F" in radix 16, giving 31; "017" becomes "17" in
                // radix 8, giving 15. The length check keeps "0" alone as decimal 0.
                if (temp.startsWith("0x") || temp.startsWith("0X")) {
                    temp = temp.substring(HEXADECIMAL_NUM_INDEX_START);
                    type = HEXADECIMAL_UNIT;
                } else if (temp.startsWith("0") && temp.length() > 1) {
                    temp = temp.substring(OCTAL_NUM_INDEX_START);
                    type = OCTAL_UNIT;
                }
                try {
                    long finalValue = Long.parseLong(temp, type);
                    // Values within int range return as Integer, others as Long; for example,
                    // 3000000000 returns a Long.
                    if (finalValue <= Integer.MAX_VALUE && finalValue >= Integer.MIN_VALUE) {
                        return (int) finalValue;
                    } else {
                        return finalValue;
                    }
                } catch (NumberFormatException e) {
                    LogUtil.error(TAG, "number format error.", e);
                }
            }
            // Reached when the text has a '.' or the integer parse failed. The text may already
            // have lost its prefix here, so "09" becomes "9" and gives 9.0.
            try {
                return Double.valueOf(temp);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "number format error.", e);
            }
        }
        // Also returned when both parses fail.
        return number;
    }

    /**
     * isString.
     *
     * @param obj Object
     * @return boolean
     */
    public static boolean isString(Object obj) {
        if (Objects.isNull(obj)) {
            return false;
        }
        return String.class.isAssignableFrom(obj.getClass());
    }

    /**
     * isTimeZone.
     *
     * @param object Object
     * @return boolean
     */
    public static boolean isTimeZone(Object object) {
        if (Objects.isNull(object)) {
            return false;
        }
        // TimeZone is abstract, so any concrete subclass instance returns true.
        return TimeZone.class.isAssignableFrom(object.getClass());
    }
}
