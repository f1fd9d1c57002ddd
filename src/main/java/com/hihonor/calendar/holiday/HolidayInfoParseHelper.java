package com.hihonor.calendar.holiday;

import com.android.calendar.hap.vcalendar.VCalParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * HolidayInfoParseHelper
 */
public class HolidayInfoParseHelper {

    /**
     * parseFile
     *
     * @param result StringBuilder
     * @param finalBuff finalBuff
     * @param parsedTypes HashMap
     * @throws IOException IOException
     */
    public void parseFile(StringBuilder result, String finalBuff, HashMap<String, FileOutputStream> parsedTypes)
            throws IOException {

    }

    /**
     * writeValue
     *
     * @param component component
     * @param fos FileOutputStream
     * @param parsedTypes parsedProperties
     * @param value value
     * @param name name
     * @param str str
     * @param names names
     * @throws IOException IOException
     */
    public void writeValue(VCalParser.Component component, FileOutputStream fos,
            HashMap<String, FileOutputStream> parsedTypes, VCalParser.Property value, String name, String str,
            VCalParser.Property names) throws IOException {

    }
}
