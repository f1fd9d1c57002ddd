package com.hihonor.calendar.intelligent.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;

/**
 * One service of the cloud service list, as cached in the IntSevcie table.
 */
public class IntServiceInfo {
    private String serviceId;
    private String serviceKey;
    private String defaultLang;
    private String resultsSign;
    private String serviceName;
    private String serviceBrief;
    private String appId;
    private String appKey;
    private String authorizeUrl;
    private String scope;
    private String authorizeRedirectUrl;

    public IntServiceInfo() {
    }

    /**
     * Reads the row at the cursor's position; columns the cursor lacks stay null.
     */
    public IntServiceInfo(Cursor cursor) {
        serviceId = read(cursor, IntelligentDbHelper.COLUMN_SERVICE_ID);
        serviceKey = read(cursor, IntelligentDbHelper.COLUMN_SERVICE_KEY);
        defaultLang = read(cursor, IntelligentDbHelper.COLUMN_DEFAULTLANG);
        resultsSign = read(cursor, IntelligentDbHelper.COLUMN_RESULT_SIGN);
        serviceName = read(cursor, IntelligentDbHelper.COLUMN_SERVICE_NAME);
        serviceBrief = read(cursor, IntelligentDbHelper.COLUMN_SERVICE_BRIEF);
        appId = read(cursor, IntelligentDbHelper.COLUMN_APPID);
        appKey = read(cursor, IntelligentDbHelper.COLUMN_APPKEY);
        authorizeUrl = read(cursor, IntelligentDbHelper.COLUMN_AUTHORIZE_URL);
        scope = read(cursor, IntelligentDbHelper.COLUMN_SCOPE);
        authorizeRedirectUrl = read(cursor, IntelligentDbHelper.COLUMN_AUTHORIZE_REDIRECTRURL);
    }

    private static String read(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(IntelligentDbHelper.COLUMN_SERVICE_ID, serviceId);
        values.put(IntelligentDbHelper.COLUMN_SERVICE_KEY, serviceKey);
        values.put(IntelligentDbHelper.COLUMN_DEFAULTLANG, defaultLang);
        values.put(IntelligentDbHelper.COLUMN_RESULT_SIGN, resultsSign);
        values.put(IntelligentDbHelper.COLUMN_SERVICE_NAME, serviceName);
        values.put(IntelligentDbHelper.COLUMN_SERVICE_BRIEF, serviceBrief);
        values.put(IntelligentDbHelper.COLUMN_APPID, appId);
        values.put(IntelligentDbHelper.COLUMN_APPKEY, appKey);
        values.put(IntelligentDbHelper.COLUMN_AUTHORIZE_URL, authorizeUrl);
        values.put(IntelligentDbHelper.COLUMN_SCOPE, scope);
        values.put(IntelligentDbHelper.COLUMN_AUTHORIZE_REDIRECTRURL, authorizeRedirectUrl);
        return values;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setDefaultLang(String defaultLang) {
        this.defaultLang = defaultLang;
    }

    public String getResultsSign() {
        return resultsSign;
    }

    public void setResultsSign(String resultsSign) {
        this.resultsSign = resultsSign;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceBrief(String serviceBrief) {
        this.serviceBrief = serviceBrief;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAuthorizeUrl(String authorizeUrl) {
        this.authorizeUrl = authorizeUrl;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getAuthorizeRedirectUrl() {
        return authorizeRedirectUrl;
    }

    public void setAuthorizeRedirectUrl(String authorizeRedirectUrl) {
        this.authorizeRedirectUrl = authorizeRedirectUrl;
    }
}
