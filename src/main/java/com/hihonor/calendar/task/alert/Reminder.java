/*
 * Models a reminder attached to a task, with coordinates, radius, validity period, route type and
 * an action string. It can be copied, parceled, loaded from a cursor row and written to
 * ContentValues. Static helpers format a time for display and keep a per-task expiry flag in the
 * "reminder_expired" preferences. isExpired reads that flag together with the reminder's times,
 * while expired and disExpired write 2 and 0 to it. The parcel order, the cursor column positions
 * and the ContentValues keys must each stay in step with the code that reads or writes the other
 * side.
 */
package com.hihonor.calendar.task.alert;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.task.common.util.NotePadDateUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.widget.task.CardUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Reminder implements Parcelable, Serializable {
    public static final int CALL_BACK_CODE = 1204;

    public static final String YEAR = "year";

    public static final String MONTH = "month";

    public static final String DAY = "day";

    public static final String HOURS = "hours";

    public static final String MINUTE = "minutes";

    public static final String DATE_DATA = "date_data";

    public static final String IS_LUNAR_TIME = "is_lunar_time";

    public static final float DEFAULT_CHECKED_RADIUS = 500.0f;

    public static final int LATITUDE_POS = 0;

    public static final int LONGITUDE_POS = 1;

    public static final int REMINDER_ROUTE_TYPE_DRIVE = 2;

    public static final int REMINDER_DELETE_REQUEST = 1;

    /**
     * These positions expect a projection in exactly this order: uuid, start time, type, valid
     * date, latitude, longitude, radius, route type, action, description. Reordering the query
     * means renumbering these.
     */
    private static final int COLUMN_INDEX_GEOALARM_UUID = 0;
    private static final int COLUMN_INDEX_ALARM_STARTTIME = 1;
    private static final int COLUMN_INDEX_GEOALARM_TYPE = 2;
    private static final int COLUMN_INDEX_VALIDDATE = 3;
    private static final int COLUMN_INDEX_LATITUDE = 4;
    private static final int COLUMN_INDEX_LONGITUDE = 5;
    private static final int COLUMN_INDEX_RADIUS = 6;
    private static final int COLUMN_INDEX_ROUTETYPE = 7;
    private static final int COLUMN_INDEX_ACTION = 8;
    private static final int COLUMN_INDEX_DESCRIPTION = 9;
    private static final int DEFAULT_STRING_LENGTH = 100;
    private static final int LOCATION_ARRAY_LENGTH = 2;
    private static final int REMINDER_STATUS_NEW = 0;
    /**
     * The value 2 matches what expired() stores under a task uuid.
     */
    private static final int REMINDER_STATUS_EXPIRED = 2;
    private static final String TAG = "Reminder";

    private String taskUuid;

    private int type;

    private long startTime;

    /**
     * isExpired adds this to startTime and compares the sum with the current time in milliseconds.
     * It therefore acts as a duration in the same unit.
     */
    private long validateDate;

    private double latitude;

    private double longitude;

    private float radius;

    private int routeType;

    private String action;

    private String formattedAddress;

    /**
     * This is carried through the parcel only; the copy constructor, the cursor loader and the
     * ContentValues writer leave it out.
     */
    private String costTimeString;

    private boolean isUpdated;

    private boolean isAllDay;

    private boolean isTriggered;

    /**
     * A routeType of -1 marks "not set"; constructFromReminderOperation writes 2 in its place.
     */
    public Reminder() {
        isUpdated = false;
        isAllDay = false;
        routeType = -1;
        action = "com.hihonor.action.GEO_ALARM_TRIGGERED";
        formattedAddress = "";
        costTimeString = "";
        isTriggered = false;
    }

    /**
     * A null source yields a default reminder. action, costTimeString and isTriggered are not
     * copied, so the copy keeps the default action string, an empty cost time and false.
     */
    public Reminder(Reminder reminder) {
        isUpdated = false;
        isAllDay = false;
        routeType = -1;
        action = "com.hihonor.action.GEO_ALARM_TRIGGERED";
        formattedAddress = "";
        costTimeString = "";
        isTriggered = false;
        if (reminder != null) {
            taskUuid = reminder.taskUuid;
            type = reminder.type;
            startTime = reminder.startTime;
            validateDate = reminder.validateDate;
            latitude = reminder.latitude;
            longitude = reminder.longitude;
            radius = reminder.radius;
            routeType = reminder.routeType;
            formattedAddress = reminder.formattedAddress;
            isUpdated = reminder.isUpdated;
            isAllDay = reminder.isAllDay;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. isTriggered is not in the
     * parcel and stays false. A null parcel leaves the defaults.
     */
    public Reminder(Parcel in) {
        isUpdated = false;
        isAllDay = false;
        routeType = -1;
        action = "com.hihonor.action.GEO_ALARM_TRIGGERED";
        formattedAddress = "";
        costTimeString = "";
        isTriggered = false;
        boolean allDay = false;
        if (in != null) {
            taskUuid = in.readString();
            type = in.readInt();
            startTime = in.readLong();
            validateDate = in.readLong();
            latitude = in.readDouble();
            longitude = in.readDouble();
            radius = in.readFloat();
            routeType = in.readInt();
            action = in.readString();
            formattedAddress = in.readString();
            costTimeString = in.readString();
            isUpdated = in.readInt() != 0;
            // Any nonzero int counts as all-day, mirroring the 1 or 0 written by writeToParcel.
            if (in.readInt() != 0) {
                allDay = true;
            }
            isAllDay = allDay;
        }
    }

    /**
     * Unlike the constructors, this sets isAllDay to true. It leaves action and isTriggered as
     * they were.
     */
    public void reset() {
        taskUuid = "";
        type = 0;
        startTime = 0;
        validateDate = 0;
        latitude = 0.0d;
        longitude = 0.0d;
        radius = 0.0f;
        routeType = -1;
        formattedAddress = "";
        costTimeString = "";
        isUpdated = false;
        isAllDay = true;
    }

    public String getTaskUuid() {
        return taskUuid;
    }

    public void setTaskUuid(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getValidateDate() {
        return validateDate;
    }

    public void setValidateDate(long validateDate) {
        this.validateDate = validateDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public boolean isTriggered() {
        return isTriggered;
    }

    public void setTriggered(boolean triggered) {
        isTriggered = triggered;
    }

    /**
     * Only types 2 and 3 are restamped with the current time; every other type keeps its start
     * time.
     */
    public void setLocationReminderStartTime() {
        if (type == 2 || type == 3) {
            startTime = System.currentTimeMillis();
        }
    }

    public void setCostTimeString(String costTimeString) {
        this.costTimeString = costTimeString;
    }

    public String getCostTimeString() {
        return costTimeString;
    }

    /**
     * Latitude comes first and longitude second, matching LATITUDE_POS and LONGITUDE_POS.
     */
    public double[] getCoordinates() {
        return new double[]{getLatitude(), getLongitude()};
    }

    /**
     * Formats startTime as a range that starts and ends at the same instant. All-day and timed
     * reminders differ only in the flag value passed.
     */
    public String formatTimeInfo(Context context) {
        int flags = isAllDay ? 16 : 17;
        return CalendarUtils.formatDateRange(context, startTime, startTime, flags);
    }

    /**
     * The caller must already have the cursor on a row; a null cursor changes nothing. The
     * description column is decrypted into formattedAddress. isUpdated, isAllDay, costTimeString
     * and isTriggered are left untouched.
     */
    public void constructReminderOperation(Cursor c) {
        if (c == null) {
            return;
        }
        latitude = c.getDouble(COLUMN_INDEX_LATITUDE);
        longitude = c.getDouble(COLUMN_INDEX_LONGITUDE);
        startTime = c.getLong(COLUMN_INDEX_ALARM_STARTTIME);
        validateDate = c.getLong(COLUMN_INDEX_VALIDDATE);
        type = c.getInt(COLUMN_INDEX_GEOALARM_TYPE);
        routeType = c.getInt(COLUMN_INDEX_ROUTETYPE);
        radius = c.getFloat(COLUMN_INDEX_RADIUS);
        formattedAddress = EncryptUtil.decryptAES(c.getString(COLUMN_INDEX_DESCRIPTION));
        action = c.getString(COLUMN_INDEX_ACTION);
        taskUuid = c.getString(COLUMN_INDEX_GEOALARM_UUID);
    }

    /**
     * values must be non-null. The location keys are written only if either coordinate is nonzero,
     * so a reminder at 0.0, 0.0 writes no lat, lng, radius or validdate. starttime is skipped when
     * it is 0. A routeType of -1 is written as 2. The address is encrypted and written only when
     * non-empty. action is always put, even when null.
     */
    public void constructFromReminderOperation(ContentValues values) {
        values.put("type", Integer.valueOf(type));
        if (latitude != 0.0d || longitude != 0.0d) {
            values.put("lat", Double.valueOf(latitude));
            values.put("lng", Double.valueOf(longitude));
            values.put("radius", Float.valueOf(radius));
            values.put("validdate", Long.valueOf(validateDate));
        }
        if (startTime != 0) {
            values.put("starttime", Long.valueOf(startTime));
        }
        if (routeType != -1) {
            values.put("routetype", Integer.valueOf(routeType));
        } else {
            values.put("routetype", Integer.valueOf(2));
        }
        if (!TextUtils.isEmpty(formattedAddress)) {
            values.put("description", EncryptUtil.encryptAES(formattedAddress));
        }
        values.put("action", action);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // A null parcel gets nothing. The write order below must match Reminder(Parcel).
        if (dest == null) {
            return;
        }
        dest.writeString(taskUuid);
        dest.writeInt(type);
        dest.writeLong(startTime);
        dest.writeLong(validateDate);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeInt(routeType);
        dest.writeString(action);
        dest.writeString(formattedAddress);
        dest.writeString(costTimeString);
        // Both booleans go out as ints, 1 for true and 0 for false.
        int allDayFlag = 1;
        dest.writeInt(isUpdated ? 1 : 0);
        if (!isAllDay) {
            allDayFlag = 0;
        }
        dest.writeInt(allDayFlag);
    }

    /**
     * Picks a base flag set from where the time falls: today; this year but not today; after the
     * current year as NotePadDateUtils.isAfterYear decides; or anything else. It then ORs in 128
     * when the device clock uses 24-hour format.
     */
    public static String formatTimeInfo(Context context, long utcTime) {
        int flags;
        String timeInfo = null;
        int hourFlag = 0;
        if (DateUtils.isToday(utcTime)) {
            flags = 2561;
        } else if (NotePadDateUtils.isCurrentYear(utcTime) && !DateUtils.isToday(utcTime)) {
            flags = 2577;
        } else if (NotePadDateUtils.isAfterYear(utcTime)) {
            flags = 2581;
        } else {
            flags = 2560;
        }
        // A null context falls back to the application context, so callers may pass null.
        Context tmpContext = context == null ? CalendarUtils.getAppContext() : context;
        if (DateFormat.is24HourFormat(tmpContext)) {
            hourFlag = 128;
        }
        int formatFlags = flags | hourFlag;
        // Tries a platform formatter looked up by reflection. Each failure listed below is only
        // logged and leaves timeInfo null.
        try {
            Class<?> dateUtilsExCls = Class.forName("com.hihonor.android.text.format.DateUtilsEx");
            Object dateUtilsExObj = dateUtilsExCls.newInstance();
            Method formatChinaDateTimeMethod = dateUtilsExObj.getClass().getMethod("formatChinaDateTime", Context.class, Long.TYPE, Integer.TYPE);
            timeInfo = (String) formatChinaDateTimeMethod.invoke(dateUtilsExObj, tmpContext, Long.valueOf(utcTime), Integer.valueOf(formatFlags));
        } catch (ClassNotFoundException e) {
            CalendarLog.logError("NotePadDateUtils", "formatDateTime , ClassNotFoundException");
        } catch (InstantiationException e) {
            CalendarLog.logError("NotePadDateUtils", "formatDateTime , InstantiationException");
        } catch (NoSuchMethodException e) {
            CalendarLog.logError("NotePadDateUtils", "formatDateTime , NoSuchMethodException");
        } catch (IllegalAccessException e) {
            CalendarLog.logError("NotePadDateUtils", "formatDateTime , IllegalAccessException");
        } catch (IllegalArgumentException e) {
            CalendarLog.logError("NotePadDateUtils", "formatDateTime , IllegalArgumentException");
        } catch (InvocationTargetException e) {
            CalendarLog.logError("NotePadDateUtils", "formatDateTime , InvocationTargetException");
        }
        // When reflection failed or returned null, the same flags go to DateUtils.formatDateTime,
        // so some string is always returned.
        return timeInfo == null ? DateUtils.formatDateTime(tmpContext, utcTime, formatFlags) : timeInfo;
    }

    /**
     * Needed for Parcelable; it rebuilds a Reminder through the parcel constructor.
     */
    public static final Creator<Reminder> CREATOR = new Creator() {
        @Override // android.os.Parcelable.Creator
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        @Override // android.os.Parcelable.Creator
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

    /**
     * Returns false for a null reminder, a null context, an empty uuid, or a type other than 1, 2
     * or 3. When a reminder is past due, or its stored flag is nonzero, it counts as expired only
     * if isUpdated is false. Example for type 2: startTime 1000, validateDate 500 and now 1600
     * give 1500 < 1600, so a reminder that is not updated is expired.
     */
    public static boolean isExpired(Context context, Reminder reminder) {
        if (!(reminder == null || context == null || TextUtils.isEmpty(reminder.taskUuid))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("reminder_expired", 0);
            int reminderType = reminder.type;
            // types 1 and 3 expire at their start time, type 2 once its validity period has passed
            if (reminderType != 1) {
                if (reminderType == 2) {
                    if (reminder.startTime + reminder.validateDate >= System.currentTimeMillis() && sharedPreferences.getInt(reminder.taskUuid, 0) == 0) {
                        return false;
                    }
                    return !reminder.isUpdated;
                }
                if (reminderType != 3) {
                    return false;
                }
            }
            if (reminder.startTime < System.currentTimeMillis() || sharedPreferences.getInt(reminder.taskUuid, 0) != 0) {
                return !reminder.isUpdated;
            } else {
                return false;
            }
        }
        return false;
    }

    public static void expired(Context context, Reminder reminder) {
        if (!(reminder == null || context == null || TextUtils.isEmpty(reminder.taskUuid))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("reminder_expired", 0);
            if (sharedPreferences == null) {
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(reminder.taskUuid, 2);
            editor.commit();
            CardUtils.notifyTodosProvider(context);
            CalendarLog.logInfo(TAG, "expired reminder:" + reminder.taskUuid);
        }
    }

    public static void disExpired(Context context, Reminder reminder) {
        if (!(reminder == null || context == null || TextUtils.isEmpty(reminder.taskUuid))) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("reminder_expired", 0);
            if (sharedPreferences == null) {
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(reminder.taskUuid, 0);
            editor.commit();
            CalendarLog.logInfo(TAG, "disExpired reminder:" + reminder.taskUuid);
        }
    }
}
