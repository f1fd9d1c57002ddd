/*
 * Decides once, at class load, whether java.sql types exist and publishes the matching Gson
 * factories for Date, Time and Timestamp. When the probe fails, all three fields are null, so
 * callers must check sqlTypesSupported or test for null before registering them.
 */
package app.sql;

import com.google.gson.TypeAdapterFactory;

public final class SqlTypeAdapters {

    public static final boolean sqlTypesSupported;
    public static TypeAdapterFactory dateFactory;
    public static TypeAdapterFactory timeFactory;
    public static TypeAdapterFactory timestampFactory;

    static {
        // java.sql is not available on every platform.
        boolean sqlTypesSupportedTemp;
        try {
            Class.forName("java.sql.Date");
            sqlTypesSupportedTemp = true;
        } catch (ClassNotFoundException classNotFound) {
            sqlTypesSupportedTemp = false;
        }
        sqlTypesSupported = sqlTypesSupportedTemp;
        if (sqlTypesSupported) {
            dateFactory = DateTypeAdapter.factory;
            timeFactory = TimeTypeAdapter.factory;
            timestampFactory = TimestampTypeAdapter.factory;

        } else {
            dateFactory = null;
            timeFactory = null;
            timestampFactory = null;
        }
    }

}
