/*
 * Carries one category record, ten scalar fields added on top of MultiCategoryInfo, across
 * processes as a Parcelable. writeToParcel flattens only these ten fields, and CREATOR's
 * createFromParcel calls the protected constructor, which reads them back through readFromParcel.
 * The superclass is neither written nor read, so whatever state it holds after unparcelling is
 * what its no-argument constructor leaves.
 */
package com.hihonor.osoperationsdk.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mediamaterial.MultiCategoryInfo;

/**
 * 输出多类别信息
 *
 */
public class OsMultiCategoryInfo extends MultiCategoryInfo implements Parcelable {
    private String mCategoryId;

    private String mCategoryName;

    private int mType;

    private String mThumbnailUrl;

    private String mUpdateTime;

    private int mOrder;

    private String mExtend;

    private String mScene;

    private int mCategorySource;

    private int mCategoryStatus;

    /**
     * Leaves every string field null and every int field 0.
     */
    public OsMultiCategoryInfo() {
        super();
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public int getType() {
        return mType;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getExtend() {
        return mExtend;
    }

    public String getScene() {
        return mScene;
    }

    public int getCategorySource() {
        return mCategorySource;
    }

    public int getCategoryStatus() {
        return mCategoryStatus;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public void setExtend(String extend) {
        this.mExtend = extend;
    }

    public void setScene(String scene) {
        this.mScene = scene;
    }

    public void setCategorySource(int categorySource) {
        this.mCategorySource = categorySource;
    }

    public void setCategoryStatus(int categoryStatus) {
        this.mCategoryStatus = categoryStatus;
    }

    @Override
    public String toString() {
        return "OsMultiCategoryInfo{" + "mCategoryId='" + mCategoryId + '\'' + ", mCategoryName='" + mCategoryName + '\''
            + ", mType=" + mType + ", mThumbnailUrl='" + mThumbnailUrl + '\'' + ", mUpdateTime='" + mUpdateTime + '\''
            + ", mOrder=" + mOrder + ", mExtend='" + mExtend + '\'' + ", mScene='" + mScene + '\''
            + ", mCategorySource=" + mCategorySource + ", mCategoryStatus=" + mCategoryStatus + '}';
    }

    /**
     * 0 means the flattened contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields, and readFromParcel reads the same ten in the same order. Nothing from
     * the superclass is written here. Adding or moving a field must be done on both sides, or
     * every later read is shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCategoryId);
        dest.writeString(this.mCategoryName);
        dest.writeInt(this.mType);
        dest.writeString(this.mThumbnailUrl);
        dest.writeString(this.mUpdateTime);
        dest.writeInt(this.mOrder);
        dest.writeString(this.mExtend);
        dest.writeString(this.mScene);
        dest.writeInt(this.mCategorySource);
        dest.writeInt(this.mCategoryStatus);
    }

    /**
     * Android finds this field by name when unparcelling; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<OsMultiCategoryInfo> CREATOR = new Creator<OsMultiCategoryInfo>() {
        @Override
        public OsMultiCategoryInfo createFromParcel(Parcel in) {
            return new OsMultiCategoryInfo(in);
        }

        @Override
        public OsMultiCategoryInfo[] newArray(int size) {
            return new OsMultiCategoryInfo[size];
        }
    };

    /**
     * Java runs an implicit super() before readFromParcel, so MultiCategoryInfo is built with its
     * no-argument constructor and none of its state comes from the Parcel.
     */
    protected OsMultiCategoryInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Private and called only from the constructor. In stream order, positions 1, 2, 4, 5, 7 and 8
     * are strings and 3, 6, 9 and 10 are ints, so each readString or readInt below must stay at
     * the position of its matching write.
     */
    private void readFromParcel(Parcel in) {
        this.mCategoryId = in.readString();
        this.mCategoryName = in.readString();
        this.mType = in.readInt();
        this.mThumbnailUrl = in.readString();
        this.mUpdateTime = in.readString();
        this.mOrder = in.readInt();
        this.mExtend = in.readString();
        this.mScene = in.readString();
        this.mCategorySource = in.readInt();
        this.mCategoryStatus = in.readInt();
    }
}
