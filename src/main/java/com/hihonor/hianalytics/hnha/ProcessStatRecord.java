/*
 * Holds one process's stat record for a day and turns it into a storage row (ContentValues) or a
 * JSON object. Its app entries are serialized by getInfoArray into JSON array text, which both
 * toContentValues and toJson use. Two records are equal by id when both ids are positive.
 * Otherwise they are compared on day, package, process, time zone, SDK version and app version,
 * the same six fields that hashCode folds.
 */
package com.hihonor.hianalytics.hnha;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessStatRecord extends BaseStatRecord {

    protected String packageName;

    protected String processName;

    protected String timeDay;

    protected List<AppEntry> appInfos;

    /**
     * Rebuilds a record with every field given. The appInfos list is kept by reference, so later
     * changes to that list show up in this record. This constructor sets createTime and state; the
     * other one leaves them to the superclass.
     */
    public ProcessStatRecord(long id, String processName, long startTime, String packageName, List<AppEntry> appInfos, String timeDay, String timeZone, String sdkVersion, String appVersion, long createTime, String tag, int state) {
        super(id, 0, startTime, timeZone, "", sdkVersion, appVersion, tag);
        this.processName = processName;
        this.packageName = packageName;
        this.timeDay = timeDay;
        this.createTime = createTime;
        this.state = state;
        this.appInfos = appInfos;
    }

    /**
     * Builds a record holding exactly one app entry whose initTimes joins startTime and initNumber with a
     * dash, e.g. startTime=1700 and initNumber=3 give "1700-3".
     */
    public ProcessStatRecord(String processName, String packageName, String timeDay, String timeZone, String sdkVersion, String appVersion, long startTime, String appId, String tag, int initNumber) {
        super(timeZone, sdkVersion, appVersion, startTime);
        this.processName = processName;
        this.packageName = packageName;
        this.timeDay = timeDay;
        appInfos = new ArrayList<>();
        AppEntry appEntry = new AppEntry();
        appEntry.setAppId(appId);
        appEntry.setTag(tag);
        appEntry.setInitTimes(startTime + "-" + initNumber);
        appInfos.add(appEntry);
    }

    @Override
    public ContentValues toContentValues(ContentValues values) {
        // Clears the passed object first so a reused ContentValues carries only this record's
        // columns. The same object is returned.
        values.clear();
        values.put("_sTimeDay", timeDay);
        values.put("_cTime", Long.valueOf(createTime));
        values.put("_sTime", Long.valueOf(startTime));
        values.put("_sTimeZone", timeZone);
        values.put("_sdkVersion", sdkVersion);
        values.put("_appVersion", appVersion);
        values.put("_packageName", packageName);
        values.put("_state", Integer.valueOf(state));
        values.put("_reqId", reqId);
        values.put("_processName", processName);
        // All app entries are stored together as one JSON array text column.
        values.put("_processInfo", getInfoArray().toString());
        return values;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof ProcessStatRecord) {
            ProcessStatRecord statRecord = (ProcessStatRecord) obj;
            // Records with positive ids compare by id alone. If either id is 0 or less, e.g. a
            // record not yet stored, the field comparison below decides.
            if (id > 0 && statRecord.id > 0) {
                return this.id == statRecord.id;
            }
            if (!Objects.equals(timeDay, statRecord.timeDay)) {
                return false;
            }
            if (!Objects.equals(packageName, statRecord.packageName)) {
                return false;
            }
            if (!Objects.equals(processName, statRecord.processName)) {
                return false;
            }
            if (!Objects.equals(timeZone, statRecord.timeZone)) {
                return false;
            }
            if (!Objects.equals(sdkVersion, statRecord.sdkVersion)) {
                return false;
            }
            if (!Objects.equals(appVersion, statRecord.appVersion)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int appVersionHash = 0;
        // Folds package, process, time zone, day, SDK and app version with the usual
        // 31 multiplier; a null field counts as 0.
        int hashCode = (31 * ((packageName != null ? this.packageName.hashCode() : 0) + 0)) + (this.processName != null ? this.processName.hashCode() : 0);
        int hashCode2 = (hashCode * 31) + (this.timeZone != null ? this.timeZone.hashCode() : 0);
        int hashCode3 = (31 * ((hashCode2 * 31) + (this.timeDay != null ? this.timeDay.hashCode() : 0))) + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0);
        if (this.appVersion != null) {
            appVersionHash = this.appVersion.hashCode();
        }
        return (hashCode3 * 31) + appVersionHash;
    }

    /**
     * Builds a new array with one object per entry, holding appid, tag and initTimes. A null list
     * gives an empty array. An exception ends the loop, and the entries added before it are still
     * returned.
     */
    public final JSONArray getInfoArray() {
        JSONArray infoArray = new JSONArray();
        try {
            if (appInfos != null) {
                for (AppEntry appEntry : appInfos) {
                    JSONObject appJson = new JSONObject();
                    appJson.put("appid", appEntry.getAppId());
                    appJson.put("tag", appEntry.getTag());
                    appJson.put("initTimes", appEntry.getInitTimes());
                    infoArray.put(appJson);
                }
            }
        } catch (Exception e) {
        }
        return infoArray;
    }

    /**
     * Returns the live list, not a copy, so callers can change entries in place.
     */
    public List<AppEntry> getAppInfos() {
        return appInfos;
    }

    public String getTimeDay() {
        return timeDay;
    }

    @Override
    protected void toJson(JSONObject jsonObject) throws JSONException {
        // Id and create time are written as strings here, while toContentValues stores the create
        // time as a number.
        jsonObject.put("haStatDataId", String.valueOf(id));
        jsonObject.put("haStatCreateTime", String.valueOf(createTime));
        jsonObject.put("haStatTimeZone", timeZone);
        jsonObject.put("_lib_ver", sdkVersion);
        jsonObject.put("_app_ver", appVersion);
        jsonObject.put("_packageName", packageName);
        jsonObject.put("_processName", processName);
        jsonObject.put("_sTimeDay", timeDay);
        jsonObject.put("_processInfo", getInfoArray().toString());
    }

    /**
     * Mutable holder for one app's id, tag and initTimes text inside a process record.
     */
    public static final class AppEntry {

        private String appId;

        private String tag;

        private String initTimes;

        public String getAppId() {
            return appId;
        }

        public String getInitTimes() {
            return initTimes;
        }

        public String getTag() {
            return tag;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setInitTimes(String initTimes) {
            this.initTimes = initTimes;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * True when both appId and tag equal the given values, with null matching null. initTimes
         * is not compared.
         */
        public boolean matches(String appId, String tag) {
            return Objects.equals(this.appId, appId) && Objects.equals(this.tag, tag);
        }
    }
}
