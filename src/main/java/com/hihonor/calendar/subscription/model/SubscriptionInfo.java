/*
 * A subscription row: the base id and service id plus a settings string, service type, update time
 * and six reserved columns. It maps to and from database rows by column name. toJsonString builds
 * a JSON object with the service id, service type and settings, parsing non-empty settings text
 * into a nested object. Its copy takes a SubscriptionInfo and copies every field, calling the base
 * copy for the id and service id.
 */
package com.hihonor.calendar.subscription.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SubscriptionInfo
 */
public class SubscriptionInfo extends BaseSubscriptionInfo {
    private static final String TAG = "SubscriptionInfo";
    private String settings = "";

    private long updateTime = 0;

    private String serviceType = "";

    private String reserved1 = "";

    private String reserved2 = "";

    private String reserved3 = "";

    private String reserved4 = "";

    private String reserved5 = "";

    private String reserved6 = "";

    /**
     * SubscriptionInfo
     *
     * @param cursor cursor
     */
    public SubscriptionInfo(Cursor cursor) {
        // The base constructor reads _id and service_id; the remaining columns are then read from
        // the same current row.
        super(cursor);
        if (cursor != null) {
            settings = cursor.getString(cursor.getColumnIndex("settings"));
            updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
            serviceType = cursor.getString(cursor.getColumnIndex("service_type"));
            reserved1 = cursor.getString(cursor.getColumnIndex("reserved1"));
            reserved2 = cursor.getString(cursor.getColumnIndex("reserved2"));
            reserved3 = cursor.getString(cursor.getColumnIndex("reserved3"));
            reserved4 = cursor.getString(cursor.getColumnIndex("reserved4"));
            reserved5 = cursor.getString(cursor.getColumnIndex("reserved5"));
            reserved6 = cursor.getString(cursor.getColumnIndex("reserved6"));
        }
    }

    /**
     * SubscriptionInfo
     */
    public SubscriptionInfo() {

    }

    /**
     * get Settings
     *
     * @return settings
     */
    public String getSettings() {
        return settings;
    }

    /**
     * set Settings
     *
     * @param settings settings
     */
    public void setSettings(String settings) {
        this.settings = settings;
    }

    /**
     * get UpdateTime
     *
     * @return updateTime
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * set UpdateTime
     *
     * @param updateTime updateTime
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * get ServiceType
     *
     * @return serviceType
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * set ServiceType
     *
     * @param serviceType serviceType
     */
    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = super.toContentValues();
        contentValues.put("settings", settings);
        contentValues.put("service_type", serviceType);
        // A zero update time is replaced by the current time in milliseconds when writing, so a
        // fresh record gets a timestamp while a set value such as 5000 is written unchanged. The
        // field itself is not changed.
        contentValues.put("update_time",
                (updateTime == 0) ? System.currentTimeMillis() : updateTime);
        contentValues.put("reserved1", reserved1);
        contentValues.put("reserved2", reserved2);
        contentValues.put("reserved3", reserved3);
        contentValues.put("reserved4", reserved4);
        contentValues.put("reserved5", reserved5);
        contentValues.put("reserved6", reserved6);
        return contentValues;
    }

    /**
     * toJsonString
     *
     * @return JSON
     */
    public JSONObject toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceID", getServiceId());
            String strSetting = getSettings();
            // Empty or null settings go out under setting as an empty string rather than as an
            // object.
            if (TextUtils.isEmpty(strSetting)) {
                jsonObject.put("setting", "");
            } else {
                // Settings text that is not valid JSON throws here; the catch logs it and returns
                // the object with only the keys put before this point.
                jsonObject.put("setting",
                        new JSONObject(getSettings()));
            }
            // org.json's put removes the key when given null, so a null service type leaves
            // serviceType out.
            jsonObject.put("serviceType", getServiceType());
        } catch (JSONException exception) {
            Log.error(TAG, "toJsonString，JSONException");
        }
        return jsonObject;
    }

    /**
     * copy
     *
     * @param entry entry
     */
    public void copy(SubscriptionInfo entry) {
        // This overloads rather than overrides the base copy. A call made through a reference
        // typed as BaseSubscriptionInfo runs the base version and copies only the id and service
        // id.
        if (entry == null) {
            return;
        }
        super.copy(entry);
        serviceType = entry.serviceType;
        updateTime = entry.updateTime;
        settings = entry.settings;
        reserved1 = entry.reserved1;
        reserved2 = entry.reserved2;
        reserved3 = entry.reserved3;
        reserved4 = entry.reserved4;
        reserved5 = entry.reserved5;
        reserved6 = entry.reserved6;
    }
}
