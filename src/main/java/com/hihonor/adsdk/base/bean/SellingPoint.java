/*
 * Bundles an app score, kept as a string, with a list of selling point styles, and parcels them as
 * the score then the list. Each SellingPointStyle in the list writes itself and is rebuilt through
 * SellingPointStyle.CREATOR. As with Img, outside this package and its subclasses instances come
 * only from a Parcel.
 */
package com.hihonor.adsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SellingPoint implements Parcelable {
    //应用评分
    private String appScore;
    //卖点样式列表
    private List<SellingPointStyle> sellingPointStyles;

    protected SellingPoint(Parcel in) {
        appScore = in.readString();
        // A null list written by writeTypedList reads back as null, so sellingPointStyles can be
        // null after unparceling.
        sellingPointStyles = in.createTypedArrayList(SellingPointStyle.CREATOR);
    }

    public static final Creator<SellingPoint> CREATOR = new Creator<SellingPoint>() {
        @Override
        public SellingPoint createFromParcel(Parcel in) {
            return new SellingPoint(in);
        }

        @Override
        public SellingPoint[] newArray(int size) {
            return new SellingPoint[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppScore() {
        return appScore;
    }

    public List<SellingPointStyle> getSellingPointStyles() {
        return sellingPointStyles;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public void setSellingPointStyles(List<SellingPointStyle> sellingPointStyles) {
        this.sellingPointStyles = sellingPointStyles;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appScore);
        dest.writeTypedList(sellingPointStyles);
    }
}
