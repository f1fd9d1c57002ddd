/*
 * Holds a query's type code, a list of category strings, a page size and a cursor, and moves them
 * across processes as a Parcelable. writeToParcel writes int, string list, int, int, and the
 * Parcel constructor reads them back through readFromParcel in that same order.
 */
package com.hihonor.osoperationsdk.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * OsMaterialRequestInfo 输入
 *
 */
public class OsMaterialRequestInfo implements Parcelable {
    public static final Creator<OsMaterialRequestInfo> CREATOR = new Creator<OsMaterialRequestInfo>() {
        @Override
        public OsMaterialRequestInfo createFromParcel(Parcel in) {
            return new OsMaterialRequestInfo(in);
        }

        @Override
        public OsMaterialRequestInfo[] newArray(int size) {
            return new OsMaterialRequestInfo[size];
        }
    };

    private int mType;

    private List<String> mCategories;

    private int mPageSize;

    private int mCursor;

    public OsMaterialRequestInfo() {
        super();
    }

    /**
     * Public, so code can build an instance straight from a Parcel as well as through CREATOR;
     * every field comes from readFromParcel.
     */
    public OsMaterialRequestInfo(Parcel in) {
        readFromParcel(in);
    }

    public int getType() {
        return mType;
    }

    public List<String> getCategories() {
        return this.mCategories;
    }

    public int getPageSize() {
        return this.mPageSize;
    }

    public int getCursor() {
        return this.mCursor;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setCategories(List<String> category) {
        this.mCategories = category;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public void setCursor(int cursor) {
        this.mCursor = cursor;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mType);
        // Paired with createStringArrayList on the read side, which builds a new ArrayList, so the
        // object read back never shares its list with the writer.
        dest.writeStringList(this.mCategories);
        dest.writeInt(this.mPageSize);
        dest.writeInt(this.mCursor);
    }

    private void readFromParcel(Parcel in) {
        this.mType = in.readInt();
        this.mCategories = in.createStringArrayList();
        this.mPageSize = in.readInt();
        this.mCursor = in.readInt();
    }
}
