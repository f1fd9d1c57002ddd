/*
 * Parcelable request for one Wi-Fi fence: an id, an RSSI value, a list of BSSID bytes and a parent
 * fence id. The list sits between the ints in the parcel. Both sides must keep the order id, rssi,
 * list, parentFenceId, because values are read back by position only.
 */
package com.hihonor.lbs.wififence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WifiFenceRequest implements Parcelable {
    public static final Parcelable.Creator<WifiFenceRequest> CREATOR = new Parcelable.Creator<WifiFenceRequest>() {

        @Override // android.os.Parcelable.Creator
        public final WifiFenceRequest createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the two readInt calls, then
            // readArrayList, then the last readInt consume the parcel in the order writeToParcel
            // wrote it.
            return new WifiFenceRequest(parcel.readInt(), parcel.readInt(), parcel.readArrayList(Byte.class.getClassLoader()), parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public final WifiFenceRequest[] newArray(int size) {
            return new WifiFenceRequest[size];
        }
    };
    private ArrayList<Byte> mBssidList;
    private int mId;
    private int mParentFenceId;
    private int mRssi;

    public WifiFenceRequest() {
        this.mBssidList = new ArrayList<>();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ArrayList<Byte> getBssidList() {
        return this.mBssidList;
    }

    public int getId() {
        return this.mId;
    }

    public int getParentFenceId() {
        return this.mParentFenceId;
    }

    public int getRssi() {
        return this.mRssi;
    }

    /**
     * The list is kept by reference; it is not copied.
     */
    public void setBssidList(ArrayList<Byte> bssidList) {
        this.mBssidList = bssidList;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setParentFenceId(int parentFenceId) {
        this.mParentFenceId = parentFenceId;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mId);
        parcel.writeInt(this.mRssi);
        parcel.writeList(this.mBssidList);
        parcel.writeInt(this.mParentFenceId);
    }

    public WifiFenceRequest(int id, int rssi, ArrayList<Byte> bssidList, int parentFenceId) {
        // The empty list is replaced two lines later by the bssidList argument, so the field ends
        // up holding whatever was passed, null included.
        this.mBssidList = new ArrayList<>();
        this.mId = id;
        this.mRssi = rssi;
        this.mBssidList = bssidList;
        this.mParentFenceId = parentFenceId;
    }
}
