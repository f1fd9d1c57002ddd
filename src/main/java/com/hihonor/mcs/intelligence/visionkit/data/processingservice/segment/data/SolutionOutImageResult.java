/*
 * Carries one segmentation output image across process boundaries as a Parcelable, holding an
 * output type code, the image bytes, its width and height and its top-left placement point.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.segment.data;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class SolutionOutImageResult implements Parcelable {

    /**
     * Image output type
     */
    private int mOutType;

    /**
     * Byte type storage picture
     */
    private byte[] mByteImg;

    /**
     * Image width
     */
    private int mWidth;

    /**
     * Image height
     */
    private int mHeight;

    /**
     * Upper left point of the image
     */
    private Point mLeftPoint;

    /**
     * Leaves both ints at zero and the bytes and point as null until the setters fill them.
     */
    public SolutionOutImageResult() {
    }

    public byte[] getByteImg() {
        return mByteImg;
    }

    public void setByteImg(byte[] byteImg) {
        mByteImg = byteImg;
    }

    public void setOutType(int outType) {
        mOutType = outType;
    }

    public int getOutType() {
        return mOutType;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setLeftPoint(Point leftPoint) {
        mLeftPoint = leftPoint;
    }

    public Point getLeftPoint() {
        return mLeftPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOutType);
        // writeBlob lets a large byte array travel through shared memory instead of inline in the
        // parcel, and it must be paired with readBlob.
        dest.writeBlob(mByteImg);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeParcelable(mLeftPoint, flags);
    }

    public static final Creator<SolutionOutImageResult> CREATOR = new Creator<SolutionOutImageResult>() {

        @Override
        public SolutionOutImageResult createFromParcel(Parcel source) {
            return new SolutionOutImageResult(source);
        }

        @Override
        public SolutionOutImageResult[] newArray(int size) {
            return new SolutionOutImageResult[size];
        }
    };

    /**
     * Reads in exactly the write order of int, blob, int, int, parcelable, since a parcel has no
     * field names and any mismatch shifts every later value.
     */
    protected SolutionOutImageResult(Parcel in) {
        mOutType = in.readInt();
        mByteImg = in.readBlob();
        mWidth = in.readInt();
        mHeight = in.readInt();
        // A null point written by writeParcelable is read back as null, so callers of getLeftPoint
        // must allow for it.
        mLeftPoint = (Point) in.readParcelable(Point.class.getClassLoader());
    }
}
