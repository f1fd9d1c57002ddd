/*
 * Holds an image URL with its width and height, parcelled as the URL string, then width, then
 * height. The only constructor is protected and reads a Parcel, so outside this package and its
 * subclasses new instances come from CREATOR and the setters then change them.
 */
package com.hihonor.adsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Img implements Parcelable {
    private String imgUrl;
    //图片宽度
    private int imgWidth;
    //图片高度
    private int imgHeight;

    /**
     * Reads url, width and height in the same order writeToParcel writes them.
     */
    protected Img(Parcel in) {
        imgUrl = in.readString();
        imgWidth = in.readInt();
        imgHeight = in.readInt();
    }

    public static final Creator<Img> CREATOR = new Creator<Img>() {
        @Override
        public Img createFromParcel(Parcel in) {
            return new Img(in);
        }

        @Override
        public Img[] newArray(int size) {
            return new Img[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeInt(imgWidth);
        dest.writeInt(imgHeight);
    }
}
