/*
 * Wraps one int, positionTag, so it can travel between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel each handle only that int, so any added field must be read
 * and written at the same position in both.
 */
package com.hihonor.adsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class AdExt implements Parcelable {

    private int positionTag;

    public AdExt() {
    }

    protected AdExt(Parcel in) {
        positionTag = in.readInt();
    }

    /**
     * Parcelable needs this static field, named exactly CREATOR, to rebuild objects from a Parcel.
     */
    public static final Creator<AdExt> CREATOR = new Creator<AdExt>() {
        @Override
        public AdExt createFromParcel(Parcel in) {
            return new AdExt(in);
        }

        @Override
        public AdExt[] newArray(int size) {
            return new AdExt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPositionTag() {
        return positionTag;
    }

    public void setPositionTag(int positionTag) {
        this.positionTag = positionTag;
    }

    @Override
    public String toString() {
        return "AdExt{" +
                "positionTag=" + positionTag +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(positionTag);
    }
}
