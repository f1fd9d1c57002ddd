/*
 * Holds the settings of one ad unit. It is saved as a row of the Room table AdUnitConfig keyed by
 * unitId, and it is also passed between components as a Parcelable. The Parcel constructor and
 * writeToParcel share one field order: unitId, eimp as a byte, unitSlot, cacheRemovePoint,
 * adImpressionCount. A new field must go in the same place in both, or later values are read into
 * the wrong fields.
 */
package com.hihonor.adsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Keep
@Entity(tableName = "AdUnitConfig")
public class AdUnitConfig implements Parcelable {

    // 广告位id
    @PrimaryKey
    @NonNull
    private String unitId = "";
    //表示针对adUnit是否需要进行eimp上报
    private boolean eimp;
    private String unitSlot;
    // 缓存删除的时间节点
    private int cacheRemovePoint;
    // 展示的频次控制
    private int adImpressionCount;

    /**
     * A fresh instance keeps unitId as the empty string, so the non-null primary key has a value
     * before setUnitId is called.
     */
    public AdUnitConfig() {
    }

    protected AdUnitConfig(Parcel in) {
        unitId = in.readString();
        eimp = in.readByte() != 0;
        unitSlot = in.readString();
        cacheRemovePoint = in.readInt();
        adImpressionCount = in.readInt();
    }

    public static final Parcelable.Creator<AdUnitConfig> CREATOR = new Parcelable.Creator<AdUnitConfig>() {
        @Override
        public AdUnitConfig createFromParcel(Parcel source) {
            return new AdUnitConfig(source);
        }

        @Override
        public AdUnitConfig[] newArray(int size) {
            return new AdUnitConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAdImpressionCount() {
        return adImpressionCount;
    }

    public int getCacheRemovePoint() {
        return cacheRemovePoint;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitSlot() {
        return unitSlot;
    }

    public boolean isEimp() {
        return eimp;
    }

    public void setAdImpressionCount(int adImpressionCount) {
        this.adImpressionCount = adImpressionCount;
    }

    public void setCacheRemovePoint(int cacheRemovePoint) {
        this.cacheRemovePoint = cacheRemovePoint;
    }

    public void setEimp(boolean eimp) {
        this.eimp = eimp;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitSlot(String unitSlot) {
        this.unitSlot = unitSlot;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(unitId);
        // The boolean travels as one byte, 1 or 0, and the constructor reads any non-zero byte
        // back as true.
        parcel.writeByte((byte) (eimp ? 1 : 0));
        parcel.writeString(unitSlot);
        parcel.writeInt(cacheRemovePoint);
        parcel.writeInt(adImpressionCount);
    }
}
