/*
 * Parcelable pair of a Wi-Fi fence id and that fence's result code. It can only be built with both
 * values. Each of the two ints goes into and out of the parcel with the id first.
 */
package com.hihonor.lbs.wififence;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiFenceResult implements Parcelable {
    public static final Parcelable.Creator<WifiFenceResult> CREATOR = new Parcelable.Creator<WifiFenceResult>() {

        @Override // android.os.Parcelable.Creator
        public final WifiFenceResult createFromParcel(Parcel parcel) {
            // The first int read is the fence id and the second is the result, which matches both
            // the constructor's parameter order and writeToParcel.
            return new WifiFenceResult(parcel.readInt(), parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public final WifiFenceResult[] newArray(int size) {
            return new WifiFenceResult[size];
        }
    };
    private int mResult;
    private int mWififenceId;

    public WifiFenceResult(int wififenceId, int result) {
        this.mWififenceId = wififenceId;
        this.mResult = result;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getResult() {
        return this.mResult;
    }

    /**
     * The accessor names spell the id as "Wififenceid", while the field is mWififenceId.
     */
    public int getWififenceid() {
        return this.mWififenceId;
    }

    public void setResult(int result) {
        this.mResult = result;
    }

    public void setWififenceid(int wififenceId) {
        this.mWififenceId = wififenceId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mWififenceId);
        parcel.writeInt(this.mResult);
    }
}
