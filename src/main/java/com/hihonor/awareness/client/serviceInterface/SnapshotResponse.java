/*
 * Reports the outcome of a snapshot request: a key, a type string, an integer result code and an
 * optional Bundle of content, all parcelable for binder transport. The result field is meant to
 * hold one of the constants declared here, but any int is accepted and carried unchanged. Parcel
 * order is key, type, result, content, and the parcel constructor reads them back in that order.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotResponse implements Parcelable {
    /**
     * These are the result codes. The shown set has no values from 5 to 11, so code that switches
     * on them cannot assume a contiguous range.
     */
    public static final int SUCCESS = 0;
    public static final int UN_SUPPORT = 1;
    public static final int UNKNOW_SNAPSHOT_TYPE = 2;
    public static final int FAIL_UNKNOW_REASON = 3;
    public static final int NO_NETWORK = 4;
    public static final int NO_LOCATION_PERMISSION = 12;
    public static final int GPS_OFF = 13;
    public static final int INTELLIGENCE_OFF = 14;
    public static final Parcelable.Creator<SnapshotResponse> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new SnapshotResponse(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new SnapshotResponse[size];
        }
    };
    private String key = null;
    private int result;
    private Bundle content = null;
    private String type = null;

    public SnapshotResponse(String key, String type, int result, Bundle content) {
        this.key = key;
        this.type = type;
        this.result = result;
        this.content = content;
    }

    /**
     * A null content Bundle written by writeToParcel comes back as null from readBundle.
     */
    public SnapshotResponse(Parcel parcel) {
        key = parcel.readString();
        type = parcel.readString();
        result = parcel.readInt();
        content = parcel.readBundle();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Bundle getContent() {
        return content;
    }

    public void setContent(Bundle bundle) {
        content = bundle;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeString(type);
        parcel.writeInt(result);
        parcel.writeBundle(content);
    }
}
