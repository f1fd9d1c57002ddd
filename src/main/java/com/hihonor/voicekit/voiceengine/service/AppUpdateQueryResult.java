/*
 * Parcelable result of an app update query: a result code plus app name, version code and name,
 * APK size and description, with plain getters and setters. writeToParcel and the Parcel
 * constructor move the six fields in the same order: resultCode, appName, versionCode,
 * versionName, apkSize, description. Reordering one side without the other would read values into
 * the wrong fields, for example apkSize from a string slot.
 */
package com.hihonor.voicekit.voiceengine.service;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateQueryResult implements Parcelable {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<AppUpdateQueryResult> CREATOR = new Creator<AppUpdateQueryResult>() {
        @Override
        public AppUpdateQueryResult createFromParcel(Parcel in) {
            return new AppUpdateQueryResult(in);
        }

        @Override
        public AppUpdateQueryResult[] newArray(int size) {
            return new AppUpdateQueryResult[size];
        }
    };
    private String appName;
    private String description;
    private long apkSize;
    private int resultCode;
    private String versionCode;
    private String versionName;

    /**
     * Only the code is set; the strings stay null and apkSize stays 0.
     */
    public AppUpdateQueryResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(final String appName) {
        this.appName = appName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(final String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(final String versionName) {
        this.versionName = versionName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(final long apkSize) {
        this.apkSize = apkSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Must read exactly the order writeToParcel writes, since a Parcel carries no field names.
     */
    protected AppUpdateQueryResult(Parcel in) {
        resultCode = in.readInt();
        appName = in.readString();
        versionCode = in.readString();
        versionName = in.readString();
        apkSize = in.readLong();
        description = in.readString();
    }

    public AppUpdateQueryResult(int resultCode, String appName, String versionCode, String versionName, long apkSize, String description) {
        this.resultCode = resultCode;
        this.appName = appName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.description = description;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public int describeContents() {
        // 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here needs a matching read at the same position in the Parcel
        // constructor.
        dest.writeInt(resultCode);
        dest.writeString(appName);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeLong(apkSize);
        dest.writeString(description);
    }
}
