/*
 * Parcelable chunk of MagicLink data: an index, a length and a byte array. It is written as two
 * ints followed by a length-prefixed byte array. The constructor keeps the caller's array, while
 * setData stores a private copy.
 */
package com.hihonor.magiclinksdk.magiclinksdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MagicLinkData implements Parcelable {
    public static final Parcelable.Creator<MagicLinkData> CREATOR = new Parcelable.Creator<MagicLinkData>() {

        @Override // android.os.Parcelable.Creator
        public MagicLinkData createFromParcel(Parcel parcel) {
            return new MagicLinkData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public MagicLinkData[] newArray(int size) {
            return new MagicLinkData[size];
        }
    };
    private byte[] data;
    private int dataIdx;
    /**
     * Set separately from data; no line here checks it against data.length.
     */
    private int dataLen;

    /**
     * The array is stored by reference, so later changes by the caller show up here.
     */
    public MagicLinkData(int dataIdx, int dataLen, byte[] data) {
        this.dataIdx = dataIdx;
        this.dataLen = dataLen;
        this.data = data;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getDataIdx() {
        return this.dataIdx;
    }

    public int getDataLen() {
        return this.dataLen;
    }

    /**
     * Copies the input, so later changes to the caller's array don't affect this object; a null
     * argument throws NullPointerException at data.length.
     */
    public void setData(byte[] data) {
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.dataIdx);
        parcel.writeInt(this.dataLen);
        parcel.writeByteArray(this.data);
    }

    protected MagicLinkData(Parcel parcel) {
        this.dataIdx = parcel.readInt();
        this.dataLen = parcel.readInt();
        // createByteArray reads the length prefix that writeByteArray wrote, and yields null when
        // a null array was written.
        this.data = parcel.createByteArray();
    }
}
