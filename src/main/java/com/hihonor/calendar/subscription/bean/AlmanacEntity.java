/*
 * Carries one almanac record that moves between JSON and a database row. Gson's SerializedName
 * maps the JSON keys m, r and ch onto the named fields. toContentValues adds this record's columns
 * to the base class's values, and the Cursor constructor reads the same column names back, so the
 * two must stay in step. The ch list is stored as a JSON array string and parsed back into a list
 * on read.
 */
package com.hihonor.calendar.subscription.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.hihonor.calendar.common.utils.CalendarLog;

import com.hihonor.calendar.subscription.model.BaseSubscriptionInfo;

import app.json.GsonUtil;

import java.util.List;

public class AlmanacEntity extends BaseSubscriptionInfo {
    private static final String TAG = "AlmanacEntity";
    private long d;  // 日期 时间戳

    private String t;   // 干支
    private String y;   // 宜
    private String j;   // 忌
    @SerializedName("m")
    private String ganzhiOfMonth;   // 月干支
    @SerializedName("r")
    private String ganzhiOfDay; // 日干支
    @SerializedName("ch")
    private List<String> ganzhiOfCh;
    private String sha; // 煞时日

    public AlmanacEntity() {}

    /**
     * Serializes ganzhiOfCh for the ch column; on any failure it logs and returns an empty string
     * rather than throwing, so the rest of the row is still written.
     */
    private String convertChListToJsonString() {
        try {
            return GsonUtil.toJson(ganzhiOfCh);
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "convertChListToJsonString error.", e);
        }
        return "";
    }

    /**
     * Inverse of convertChListToJsonString; on failure the error is logged and ganzhiOfCh keeps
     * its previous value, which is null in a freshly built object.
     */
    private void parseJsonStringToChList(String chListString) {
        try {
            ganzhiOfCh = GsonUtil.fromJsonArray(String.class, chListString);
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "parseJsonStringToChList error.", e);
        }
    }

    public long getD() {
        return d;
    }

    public List<String> getGanzhiOfCh() {
        return ganzhiOfCh;
    }

    public String getGanzhiOfDay() {
        return ganzhiOfDay;
    }

    public String getGanzhiOfMonth() {
        return ganzhiOfMonth;
    }

    public String getJi() {
        return j;
    }

    public String getSha() {
        return sha;
    }

    public String getTianganDizhi() {
        return t;
    }

    public String getYi() {
        return y;
    }

    public void setD(long d) {
        this.d = d;
    }

    public void setGanzhiOfCh(List<String> ganzhiOfCh) {
        this.ganzhiOfCh = ganzhiOfCh;
    }

    public void setGanzhiOfDay(String ganzhiOfDay) {
        this.ganzhiOfDay = ganzhiOfDay;
    }

    public void setGanzhiOfMonth(String ganzhiOfMonth) {
        this.ganzhiOfMonth = ganzhiOfMonth;
    }

    public void setJ(String j) {
        this.j = j;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setY(String y) {
        this.y = y;
    }

    @Override
    public ContentValues toContentValues() {
        // Starts from the base class's values so its columns are kept; the keys below must match
        // the ones the Cursor constructor looks up.
        ContentValues values = super.toContentValues();
        values.put("d", getD());
        values.put("t", getTianganDizhi());
        values.put("m", getGanzhiOfMonth());
        values.put("r", getGanzhiOfDay());
        values.put("y", getYi());
        values.put("j", getJi());
        // Stored as a JSON string because ContentValues has no list type.
        values.put("ch", convertChListToJsonString());
        values.put("sha", getSha());
        return values;
    }

    @Override
    public String toString() {
        // The ch list and sha are left out of this text.
        return "AlmanacEntity{"
            + "d=" + d
            + ", t='" + t + '\''
            + ", y='" + y + '\''
            + ", j='" + j + '\''
            + ", m='" + ganzhiOfMonth + '\''
            + ", r='" + ganzhiOfDay + '\''
            + '}';
    }

    /**
     * Rebuilds a record from a row. A null cursor leaves every field declared here at its default.
     * Each column is read only if the cursor has it, since getColumnIndex returns -1 otherwise. A
     * missing column keeps its default: 0 for d and null for the rest.
     */
    public AlmanacEntity(Cursor cursor) {
        super(cursor);
        if (cursor != null) {
            int dateIndex = cursor.getColumnIndex("d");
            if (dateIndex >= 0) {
                d = cursor.getLong(dateIndex);
            }
            int yIndex = cursor.getColumnIndex("y");
            if (yIndex >= 0) {
                y = cursor.getString(yIndex);
            }
            int jIndex = cursor.getColumnIndex("j");
            if (jIndex >= 0) {
                j = cursor.getString(jIndex);
            }
            int tIndex = cursor.getColumnIndex("t");
            if (tIndex >= 0) {
                t = cursor.getString(tIndex);
            }
            int mIndex = cursor.getColumnIndex("m");
            if (mIndex >= 0) {
                ganzhiOfMonth = cursor.getString(mIndex);
            }
            int rIndex = cursor.getColumnIndex("r");
            if (rIndex >= 0) {
                ganzhiOfDay = cursor.getString(rIndex);
            }
            int chIndex = cursor.getColumnIndex("ch");
            if (chIndex >= 0) {
                // A bad JSON string is logged by the parser and leaves ganzhiOfCh null.
                parseJsonStringToChList(cursor.getString(chIndex));
            }
            int shaIndex = cursor.getColumnIndex("sha");
            if (shaIndex >= 0) {
                sha = cursor.getString(shaIndex);
            }
        }
    }

}
