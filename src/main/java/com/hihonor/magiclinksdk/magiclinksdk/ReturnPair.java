/*
 * Parcelable pair of an int return number and a byte array. The int is parcelled first and the
 * array after it. The constructor stores the given array reference, while setData stores a copy.
 */
package com.hihonor.magiclinksdk.magiclinksdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ReturnPair implements Parcelable {
    public static final Parcelable.Creator<ReturnPair> CREATOR = new Parcelable.Creator<ReturnPair>() {

        @Override // android.os.Parcelable.Creator
        public ReturnPair createFromParcel(Parcel parcel) {
            return new ReturnPair(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ReturnPair[] newArray(int size) {
            return new ReturnPair[size];
        }
    };
    private byte[] data;
    private int returnNum;

    /**
     * The array is not copied here, unlike in setData.
     */
    public ReturnPair(int returnNum, byte[] data) {
        this.returnNum = returnNum;
        this.data = data;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getReturnNum() {
        return this.returnNum;
    }

    /**
     * A null argument fails at data.length with NullPointerException. Otherwise the stored array
     * is independent of the caller's.
     */
    public void setData(byte[] data) {
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    public void setReturnNum(int returnNum) {
        this.returnNum = returnNum;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.returnNum);
        parcel.writeByteArray(this.data);
    }

    /**
     * Reads back in the order writeToParcel uses: the int first, then the length-prefixed array,
     * which comes back as null if null was written.
     */
    protected ReturnPair(Parcel parcel) {
        this.returnNum = parcel.readInt();
        this.data = parcel.createByteArray();
    }
}
