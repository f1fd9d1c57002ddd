/*
 * Wraps a string-keyed map of report values so that it can cross a Binder call as a Parcelable.
 * writeToParcel sends the whole map, and the parcel constructor rebuilds it as a LinkedHashMap.
 */
package com.hihonor.zalmeren.pdk.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * 上报信息体
 *  传递信息使用的是key-value机制，key String 类型
 */
public class OperationReportInfo implements Parcelable {
    private LinkedHashMap<String, Object> contentMap;

    public OperationReportInfo(LinkedHashMap<String, Object> contentMap) {
        this.contentMap = contentMap;
    }

    public LinkedHashMap<String, Object> getContentMap() {
        return contentMap;
    }

    /**
     * True for a null map or one with zero entries; a map holding a single entry counts as valid.
     */
    public boolean isInvalid() {
        return (contentMap == null || contentMap.isEmpty());
    }

    public void setContentMap(LinkedHashMap<String, Object> contentMap) {
        this.contentMap = contentMap;
    }

    protected OperationReportInfo(Parcel in) {
        Map map = in.readHashMap(Map.class.getClassLoader());
        // a null map written by the sender stays null
        if (map != null) {
            // readHashMap yields a HashMap, so the copy follows that map's iteration order rather
            // than the order in which the sender inserted its keys.
            contentMap = new LinkedHashMap<>(map);
        }
    }

    public static final Creator<OperationReportInfo> CREATOR = new Creator<OperationReportInfo>() {
        @Override
        public OperationReportInfo createFromParcel(Parcel in) {
            return new OperationReportInfo(in);
        }

        @Override
        public OperationReportInfo[] newArray(int size) {
            return new OperationReportInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(contentMap);
    }
}
