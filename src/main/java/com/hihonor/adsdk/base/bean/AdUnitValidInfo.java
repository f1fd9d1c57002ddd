/*
 * Groups an ad unit id with the validity entries of its ads and parcels them as the id followed by
 * a typed list. Each AdValidInfo in the list writes itself and is rebuilt through
 * AdValidInfo.CREATOR.
 */
package com.hihonor.adsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AdUnitValidInfo implements Parcelable {
    // 广告位
    private String adUnitId;

    //广告信息列表
    private List<AdValidInfo> adInfos;

    public AdUnitValidInfo() {
    }

    protected AdUnitValidInfo(Parcel in) {
        adUnitId = in.readString();
        // A list written as null by writeTypedList comes back null here, so adInfos may be null
        // after unparceling.
        adInfos = in.createTypedArrayList(AdValidInfo.CREATOR);
    }

    public static final Creator<AdUnitValidInfo> CREATOR = new Creator<AdUnitValidInfo>() {
        @Override
        public AdUnitValidInfo createFromParcel(Parcel in) {
            return new AdUnitValidInfo(in);
        }

        @Override
        public AdUnitValidInfo[] newArray(int size) {
            return new AdUnitValidInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hands out the stored list itself, so changes the caller makes show up in this object.
     */
    public List<AdValidInfo> getAdInfos() {
        return adInfos;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdInfos(List<AdValidInfo> adInfos) {
        this.adInfos = adInfos;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adUnitId);
        dest.writeTypedList(adInfos);
    }
}
