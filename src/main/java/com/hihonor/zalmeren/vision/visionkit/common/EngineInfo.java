package com.hihonor.zalmeren.vision.visionkit.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for an image size and a version number. Every value defaults to 0.
 */
public class EngineInfo implements Parcelable {
    private static final String TAG = "EngineInfo";

    /**
     * Creator is used to restore objects
     */
    public static final Parcelable.Creator<EngineInfo> CREATOR = new Parcelable.Creator<EngineInfo>() {
        @Override
        public EngineInfo createFromParcel(Parcel in) {
            return new EngineInfo(in);
        }

        @Override
        public EngineInfo[] newArray(int size) {
            return new EngineInfo[size];
        }
    };

    /**
     * Height of processing pictures
     */
    private int mHeigth = 0;
    /**
     * Width of processing picture
     */
    private int mWidth = 0;

    private int mVersion = 0;

    /**
     * Call constructor
     * <p>
     * Constructs default values. Initializing Private Members
     */
    public EngineInfo() {
    }

    /**
     * Reads object information from a Parcel
     *
     * @param in
     */
    protected EngineInfo(Parcel in) {
        // Height is read first, then width, then version, matching writeToParcel. setPicSize takes
        // width before height, so the wire order differs from the argument order.
        this.mHeigth = in.readInt();
        this.mWidth = in.readInt();
        this.mVersion = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The height<br/>
     * Returns the height of processing image
     * <p>
     *
     * @return height
     */
    public int getHeigth() {
        return mHeigth;
    }

    /**
     * get version
     *
     * @return version
     */
    public int getVersion() {
        return mVersion;
    }

    /**
     * Width<br/>
     * Width of images to be processed
     * <p>
     *
     * @return width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Processing pictures
     * The input parameters are the width and height of the image.
     * <p>
     *
     * @param width  The input parameter is of the int type.
     * @param height The input parameter is of the int type.
     */
    public void setPicSize(int width, int height) {
        // The arguments are (width, height). For example, setPicSize(1920, 1080) makes getWidth()
        // return 1920 and getHeigth() return 1080.
        this.mWidth = width;
        this.mHeigth = height;
    }

    /**
     * Setting Version
     * The input parameter is the version number.
     * <p>
     *
     * @param version The input parameter is of the int type.
     */
    public void setVersion(int version) {
        this.mVersion = version;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must match the Parcel constructor's order: height, width, version.
        out.writeInt(this.mHeigth);
        out.writeInt(this.mWidth);
        out.writeInt(this.mVersion);
    }
}
