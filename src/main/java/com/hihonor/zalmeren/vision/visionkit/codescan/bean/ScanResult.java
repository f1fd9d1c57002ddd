package com.hihonor.zalmeren.vision.visionkit.codescan.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Is used to return QR, Code details
 */
public class ScanResult implements Parcelable {

    /**
     * Must stay public, static and named CREATOR so Android can rebuild ScanResult objects from a
     * Parcel.
     */
    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
    private String codeFormat;
    private String codeValue;

    private int lensResultCode;
    private long costTime;

    /**
     * zoom ratio
     */
    private float zoomRatio;

    /**
     * detection frame
     */
    private Rect rect;

    /**
     * center
     */
    private int centerX;
    /**
     * center
     */
    private int centerY;

    /**
     * All fields start at defaults: null strings and rect, and zero for every number.
     */
    public ScanResult() {
    }

    /**
     * Reads in the exact order writeToParcel writes: two strings, an int, a long, a float, two
     * ints, then the Rect. The Rect's class loader is passed so its class resolves. A rect written
     * as null is read back as null.
     */
    protected ScanResult(Parcel in) {
        codeFormat = in.readString();
        codeValue = in.readString();
        lensResultCode = in.readInt();
        costTime = in.readLong();
        zoomRatio = in.readFloat();
        centerX = in.readInt();
        centerY = in.readInt();
        rect = in.readParcelable(Rect.class.getClassLoader());
    }

    /**
     * Number of Special Objects
     *
     * @return int
     */
    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    /**
     * Returns the x coordinate of the center.
     *
     * @return x coordinate of the center
     */
    public int getCenterX() {
        return centerX;
    }

    /**
     * Returns the y coordinate of the center.
     *
     * @return y coordinate of the center
     */
    public int getCenterY() {
        return centerY;
    }

    /**
     * Returns the format.
     *
     * @return Format
     */
    public String getCodeFormat() {
        return codeFormat;
    }

    /**
     * Returns the decoded value of the code.
     *
     * @return The decoded value of the code
     */
    public String getCodeValue() {
        return codeValue;
    }

    /**
     * Returns the time consumed to process the image.
     *
     * @return Time consumed to process the image
     */
    public long getCostTime() {
        return costTime;
    }

    /**
     * get lens code
     *
     * @return code
     */
    public int getLensResultCode() {
        return lensResultCode;
    }

    /**
     * Returns a rectangular frame.
     *
     * @return Rectangular box object
     */
    public Rect getRect() {
        // Returns the stored Rect itself, so a caller that changes it also changes this result.
        return rect;
    }

    /**
     * Returns the scale.
     *
     * @return Scale.
     */
    public float getZoomRatio() {
        return zoomRatio;
    }

    /**
     * Sets the x coordinate of the center.
     *
     * @param centerX centerX Input parameter of int
     */
    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    /**
     * Sets the y coordinate of the center.
     *
     * @param centerY centerY Input parameter of int
     */
    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    /**
     * Sets the format.
     *
     * @param codeFormat codeFormat of String
     */
    public void setCodeFormat(String codeFormat) {
        this.codeFormat = codeFormat;
    }

    /**
     * Sets the decoded value of the code.
     *
     * @param codeValue codeValue Input parameter of type String.
     */
    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    /**
     * Sets the time consumed to process the image.
     *
     * @param costTime costTime Input parameters of type long
     */
    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    /**
     * set lens code
     *
     * @param lensResultCode lensResultCode
     */
    public void setLensResultCode(int lensResultCode) {
        this.lensResultCode = lensResultCode;
    }

    /**
     * Sets a rectangular box object.
     *
     * @param rect rect of Rect Type Input parameter
     */
    public void setRect(Rect rect) {
        // Stores the reference as given; later changes to that Rect show up here.
        this.rect = rect;
    }

    /**
     * Sets the scale.
     *
     * @param zoomRatio zoomRatio of float type Input parameter
     */
    public void setZoomRatio(float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        return "ScanResult{" +
                "codeFormat='" + codeFormat + '\'' +
                ", codeValue='" + codeValue + '\'' +
                ", lensResultCode=" + lensResultCode +
                ", costTime=" + costTime +
                ", zoomRatio=" + zoomRatio +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", rect=" + rect +
                '}';
    }

    /**
     * Writes the fields to the parcel.
     *
     * @param dest  dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order. The rect goes last through writeParcelable,
        // which records its class so readParcelable can rebuild it.
        dest.writeString(codeFormat);
        dest.writeString(codeValue);
        dest.writeInt(lensResultCode);
        dest.writeLong(costTime);
        dest.writeFloat(zoomRatio);
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeParcelable(rect, flags);
    }
}
