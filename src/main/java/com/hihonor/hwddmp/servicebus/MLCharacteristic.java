/*
 * Holds three UUID strings and a type code, one of the TYPE_* values, and carries them through a
 * Parcel.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

public class MLCharacteristic implements Parcelable {
    public static final int TYPE_READ = 0;

    public static final int TYPE_WRITE_NO_RESP = 1;

    public static final int TYPE_WRITE = 2;

    public static final int TYPE_NOTIFY = 3;

    public static final int TYPE_INDICATE = 4;

    private String mSUUID;

    private String mCUUID;

    private String mDUUID;

    private int uuidType;

    public static final Parcelable.Creator<MLCharacteristic> CREATOR = new Parcelable.Creator<MLCharacteristic>() {
        @Override
        public MLCharacteristic createFromParcel(Parcel in) {
            return new MLCharacteristic(in);
        }

        @Override
        public MLCharacteristic[] newArray(int size) {
            return new MLCharacteristic[size];
        }
    };

    /**
     * Takes cUuid before sUuid, the reverse of the three-argument constructor, so callers must
     * match this argument order.
     */
    @Deprecated
    public MLCharacteristic(String cUuid, String sUuid, String dUuid, int type) {
        this.mSUUID = sUuid;
        this.mCUUID = cUuid;
        this.mDUUID = dUuid;
        this.uuidType = type;
    }

    /**
     * The third UUID is left null here.
     */
    public MLCharacteristic(String sUuid, String cUuid, int type) {
        this.mSUUID = sUuid;
        this.mCUUID = cUuid;
        this.mDUUID = null;
        this.uuidType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSUUID() {
        return mSUUID;
    }

    public String getCUUID() {
        return mCUUID;
    }

    @Deprecated
    public String getDUUID() {
        return mDUUID;
    }

    public int getType() {
        return uuidType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as C, S, D, type, the order the Parcel constructor below reads. Changing either
        // side breaks the round trip, and a null D string reads back as null.
        dest.writeString(this.mCUUID);
        dest.writeString(this.mSUUID);
        dest.writeString(this.mDUUID);
        dest.writeInt(this.uuidType);
    }

    public MLCharacteristic(Parcel in) {
        this.mCUUID = in.readString();
        this.mSUUID = in.readString();
        this.mDUUID = in.readString();
        this.uuidType = in.readInt();
    }
}
