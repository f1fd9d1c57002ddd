package com.hihonor.zalmeren.vision.visionkit.codescan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Is used to return QR, Code details
 */
public class QrCodeInfo implements Parcelable {
    /**
     * Android finds this field by the exact name CREATOR when rebuilding instances from a Parcel,
     * so it must stay public, static and keep this name.
     */
    public static final Creator<QrCodeInfo> CREATOR = new Creator<QrCodeInfo>() {
        @Override
        public QrCodeInfo createFromParcel(Parcel in) {
            return new QrCodeInfo(in);
        }

        @Override
        public QrCodeInfo[] newArray(int size) {
            return new QrCodeInfo[size];
        }
    };
    /**
     * Decoded value of the code.
     */
    private String codeValue;

    /**
     * QR, Code center coordinates
     */
    private int centerX;

    /**
     * QR, Code center coordinates
     */
    private int centerY;

    /**
     * The coordinates in the upper left corner of the QR code.
     */
    private int leftTopX;

    /**
     * The coordinates in the upper left corner of the QR code.
     */
    private int leftTopY;

    /**
     * Coordinates of the lower right corner of the QR code.
     */
    private int rightBottomX;

    /**
     * Coordinates of the lower right corner of the QR code.
     */
    private int rightBottomY;

    /**
     * Indicates the number of detected QR codes.
     */
    private int detectNum;

    /**
     * Indicates the number of decoded QR codes.
     */
    private int decodeNum;

    /**
     * Indicates the width of the QR code.
     */
    private int qrCodeWidth;

    /**
     * Indicates the height of the QR code.
     */
    private int qrCodeHeight;

    /**
     * A new instance has a null codeValue and zero in every int until the setters run.
     */
    public QrCodeInfo() {
    }

    /**
     * Reads one string and then ten ints, in exactly the order writeToParcel writes them.
     * Reordering either side, or adding a field to only one side, shifts every later value into
     * the wrong field. A codeValue written as null comes back as null.
     */
    protected QrCodeInfo(Parcel in) {
        codeValue = in.readString();
        centerX = in.readInt();
        centerY = in.readInt();
        leftTopX = in.readInt();
        leftTopY = in.readInt();
        rightBottomX = in.readInt();
        rightBottomY = in.readInt();
        detectNum = in.readInt();
        decodeNum = in.readInt();
        qrCodeWidth = in.readInt();
        qrCodeHeight = in.readInt();
    }

    /**
     * Number of Special Objects
     *
     * @return int
     */
    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor.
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
     * Returns the decoded value of the code.
     *
     * @return The decoded value of the code
     */
    public String getCodeValue() {
        return codeValue;
    }

    /**
     * Returns the number of decoded QR codes.
     *
     * @return Number of decoded QR codes
     */
    public int getDecodeNum() {
        return decodeNum;
    }

    /**
     * Returns the number of detected QR codes.
     *
     * @return Number of detected QR codes
     */
    public int getDetectNum() {
        return detectNum;
    }

    /**
     * Returns the leftTopX coordinate value.
     *
     * @return The leftTopX coordinate value
     */
    public int getLeftTopX() {
        return leftTopX;
    }

    /**
     * Returns the leftTopY coordinate value.
     *
     * @return The leftTopY coordinate value
     */
    public int getLeftTopY() {
        return leftTopY;
    }

    /**
     * Returns the height of the QR code.
     *
     * @return Height of the QR code
     */
    public int getQrCodeHeight() {
        return qrCodeHeight;
    }

    /**
     * Returns the width of the QR code.
     *
     * @return Width of the QR code
     */
    public int getQrCodeWidth() {
        return qrCodeWidth;
    }

    /**
     * Returns the rightBottomX coordinate value.
     *
     * @return The rightBottomX coordinate value
     */
    public int getRightBottomX() {
        return rightBottomX;
    }

    /**
     * Returns the rightBottomY coordinate value.
     *
     * @return The rightBottomY coordinate value
     */
    public int getRightBottomY() {
        return rightBottomY;
    }

    /**
     * Sets the x coordinate of the center.
     *
     * @param centerX Input parameters of type int
     */
    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    /**
     * Sets the y coordinate of the center.
     *
     * @param centerY Input parameters of type int
     */
    public void setCenterY(int centerY) {
        this.centerY = centerY;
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
     * Sets the number of decoded QR codes.
     *
     * @param decodeNum decodeNum of int Input parameter
     */
    public void setDecodeNum(int decodeNum) {
        this.decodeNum = decodeNum;
    }

    /**
     * Sets the number of detected QR codes.
     *
     * @param detectNum detectNum of int Input parameter
     */
    public void setDetectNum(int detectNum) {
        this.detectNum = detectNum;
    }

    /**
     * Sets the leftTopX coordinate value.
     *
     * @param leftTopX leftTopX Input parameter of int
     */
    public void setLeftTopX(int leftTopX) {
        this.leftTopX = leftTopX;
    }

    /**
     * Sets the leftTopY coordinate value.
     *
     * @param leftTopY leftTopY Input parameter of int
     */
    public void setLeftTopY(int leftTopY) {
        this.leftTopY = leftTopY;
    }

    /**
     * Sets the height of the QR code.
     *
     * @param qrCodeHeight qrCodeHeight Input parameters of type int
     */
    public void setQrCodeHeight(int qrCodeHeight) {
        this.qrCodeHeight = qrCodeHeight;
    }

    /**
     * Sets the width of the QR code.
     *
     * @param qrCodeWidth qrCodeWidth Input parameters of type int
     */
    public void setQrCodeWidth(int qrCodeWidth) {
        this.qrCodeWidth = qrCodeWidth;
    }

    /**
     * Sets the rightBottomX coordinate value.
     *
     * @param rightBottomX rightBottomX Input parameter of int
     */
    public void setRightBottomX(int rightBottomX) {
        this.rightBottomX = rightBottomX;
    }

    /**
     * Sets the rightBottomY coordinate value.
     *
     * @param rightBottomY rightBottomY Input parameter of int
     */
    public void setRightBottomY(int rightBottomY) {
        this.rightBottomY = rightBottomY;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // The decoded code content appears in full in this string.
        return "QrCodeInfo{" +
                "codeValue='" + codeValue + '\'' +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", leftTopX=" + leftTopX +
                ", leftTopY=" + leftTopY +
                ", rightBottomX=" + rightBottomX +
                ", rightBottomY=" + rightBottomY +
                ", detectNum=" + detectNum +
                ", decodeNum=" + decodeNum +
                ", qrCodeWidth=" + qrCodeWidth +
                ", qrCodeHeight=" + qrCodeHeight +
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
        // Wire order is codeValue, centre x and y, left-top x and y, right-bottom x and y,
        // detectNum, decodeNum, width, height. The Parcel constructor reads this same sequence, so
        // keep the two in step.
        dest.writeString(codeValue);
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(leftTopX);
        dest.writeInt(leftTopY);
        dest.writeInt(rightBottomX);
        dest.writeInt(rightBottomY);
        dest.writeInt(detectNum);
        dest.writeInt(decodeNum);
        dest.writeInt(qrCodeWidth);
        dest.writeInt(qrCodeHeight);
    }
}
