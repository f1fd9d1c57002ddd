/*
 * Pairs one ad id with a flag telling whether that ad is valid, parcelled as the id string
 * followed by the flag as one byte.
 */
package com.hihonor.adsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class AdValidInfo implements Parcelable {
    //广告id
    private String adId;
    //是否有效
    private boolean valid;

    public AdValidInfo() {
    }

    protected AdValidInfo(Parcel in) {
        adId = in.readString();
        valid = in.readByte() != 0;
    }

    /**
     * AdUnitValidInfo passes this CREATOR to createTypedArrayList to rebuild each entry of its
     * list.
     */
    public static final Creator<AdValidInfo> CREATOR = new Creator<AdValidInfo>() {
        @Override
        public AdValidInfo createFromParcel(Parcel in) {
            return new AdValidInfo(in);
        }

        @Override
        public AdValidInfo[] newArray(int size) {
            return new AdValidInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        // Writes 1 for valid and 0 otherwise, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte((byte) (valid ? 1 : 0));
    }
}
