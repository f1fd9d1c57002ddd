/*
 * Parcelable result of a Wi-Fi fence add: an operator id and a list of fence ids, written and read
 * in that order. The no-arg constructor starts with an empty list. The parcel constructor takes
 * whatever list readArrayList returns.
 */
package com.hihonor.lbs.wififence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WifiFenceAddResult implements Parcelable {
    public static final Parcelable.Creator<WifiFenceAddResult> CREATOR = new Parcelable.Creator<WifiFenceAddResult>() {

        @Override // android.os.Parcelable.Creator
        public final WifiFenceAddResult createFromParcel(Parcel parcel) {
            // The int comes first and the list second, which matches the order writeToParcel uses.
            return new WifiFenceAddResult(parcel.readInt(), parcel.readArrayList(Integer.class.getClassLoader()));
        }

        @Override // android.os.Parcelable.Creator
        public final WifiFenceAddResult[] newArray(int size) {
            return new WifiFenceAddResult[size];
        }
    };
    public int operaterId;
    /**
     * Public and holding the caller's own list, so any holder can change the contents that get
     * parcelled.
     */
    public ArrayList<Integer> wifiFenceIds;

    public WifiFenceAddResult() {
        this.wifiFenceIds = new ArrayList<>();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.operaterId);
        parcel.writeList(this.wifiFenceIds);
    }

    public WifiFenceAddResult(int operaterId, ArrayList<Integer> wifiFenceIds) {
        new ArrayList();
        this.operaterId = operaterId;
        this.wifiFenceIds = wifiFenceIds;
    }
}
