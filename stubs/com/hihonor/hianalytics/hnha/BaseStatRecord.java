// Stand-in for the analytics SDK (not served): the common fields of a statistics record.
package com.hihonor.hianalytics.hnha;

import android.content.ContentValues;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStatRecord {
    protected long id;
    protected long createTime;
    protected long startTime;
    protected String timeZone;
    protected String sdkVersion;
    protected String appVersion;
    protected int state;
    protected String reqId;
    protected String tag;

    protected BaseStatRecord(long id, int state, long startTime, String timeZone, String reqId, String sdkVersion,
            String appVersion, String tag) {
        this.id = id;
        this.state = state;
        this.startTime = startTime;
        this.timeZone = timeZone;
        this.reqId = reqId;
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
        this.tag = tag;
    }

    protected BaseStatRecord(String timeZone, String sdkVersion, String appVersion, long startTime) {
        this.timeZone = timeZone;
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
        this.startTime = startTime;
        this.createTime = System.currentTimeMillis();
    }

    public String getRequestId() {
        return reqId;
    }

    public void setRequestId(String reqId) {
        this.reqId = reqId;
    }

    public abstract ContentValues toContentValues(ContentValues values);

    protected abstract void toJson(JSONObject jsonObject) throws JSONException;
}
