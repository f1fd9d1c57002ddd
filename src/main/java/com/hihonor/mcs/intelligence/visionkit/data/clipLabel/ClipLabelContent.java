/*
 * A Parcelable pair made of a label id and a confidence level, both carried as plain ints.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.c_2;

public class ClipLabelContent implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<ClipLabelContent> CREATOR = new Creator<ClipLabelContent>() {
        @Override
        public ClipLabelContent createFromParcel(Parcel in) {
            return new ClipLabelContent(in);
        }

        @Override
        public ClipLabelContent[] newArray(int size) {
            return new ClipLabelContent[size];
        }
    };

    /**
     * Both fields are public and mutable, and no range is enforced on them.
     */
    public int labelId;
    public int confLevel;

    public ClipLabelContent() {
    }

    public ClipLabelContent(int labelId, int confLevel) {
        this.labelId = labelId;
        this.confLevel = confLevel;
    }

    /**
     * Reads in the same order that writeToParcel writes, labelId then confLevel. Swapping either
     * side would exchange the two values.
     */
    protected ClipLabelContent(Parcel parcel) {
        labelId = parcel.readInt();
        confLevel = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(labelId);
        parcel.writeInt(confLevel);
    }

    @Override
    public String toString() {
        return c_2.e(new StringBuilder("[Id=").append(labelId).append(", level="), confLevel, "]");
    }
}
