/*
 * Carries indoor database info across a Binder as a Parcelable: four ints (type, times,
 * totalTimes, dataSize) followed by a list of Byte values. writeToParcel and CREATOR must use the
 * same field order, because a Parcel is read back purely by position. The no-arg constructor and
 * the setters let callers fill an instance before it is sent.
 */
package com.hihonor.lbs.locationdb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IndoorDBInfo implements Parcelable {
    public static final Parcelable.Creator<IndoorDBInfo> CREATOR = new Parcelable.Creator<IndoorDBInfo>() {

        @Override // android.os.Parcelable.Creator
        public final IndoorDBInfo createFromParcel(Parcel parcel) {
            // The fields are read in the order writeToParcel wrote them: type, times, totalTimes,
            // dataSize, then the list.
            int type = parcel.readInt();
            int times = parcel.readInt();
            int totalTimes = parcel.readInt();
            int dataSize = parcel.readInt();
            // The constructor takes totalTimes before times, which is the reverse of the parcel
            // order. The locals are placed to match, so times read as 3 and totalTimes as 5 come
            // back as times 3 and totalTimes 5.
            return new IndoorDBInfo(type, totalTimes, times, dataSize, parcel.readArrayList(Byte.class.getClassLoader()));
        }

        @Override // android.os.Parcelable.Creator
        public final IndoorDBInfo[] newArray(int size) {
            return new IndoorDBInfo[size];
        }
    };
    private int dataSize = 0;
    private ArrayList<Byte> fpsByte;
    private int times = 0;
    private int totalTimes = 0;
    private int type = 0;

    public IndoorDBInfo() {
        this.fpsByte = new ArrayList<>();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getDataSize() {
        return this.dataSize;
    }

    public ArrayList<Byte> getFpsByte() {
        return this.fpsByte;
    }

    public int getTimes() {
        return this.times;
    }

    public int getTotalTimes() {
        return this.totalTimes;
    }

    public int getType() {
        return this.type;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * The caller's list is stored as is, so later changes to it show up in this object and in
     * anything it writes.
     */
    public void setFpsByte(ArrayList<Byte> fpsByte) {
        this.fpsByte = fpsByte;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.times);
        parcel.writeInt(this.totalTimes);
        parcel.writeInt(this.dataSize);
        parcel.writeList(this.fpsByte);
    }

    public IndoorDBInfo(int type, int totalTimes, int times, int dataSize, ArrayList<Byte> fpsByte) {
        new ArrayList();
        this.type = type;
        this.totalTimes = totalTimes;
        this.times = times;
        this.dataSize = dataSize;
        this.fpsByte = fpsByte;
    }
}
