/*
 * Describes the video of a floating layer (its URL, width, height and duration) and parcels it for
 * passing between components. The parcel order is URL, width, height, duration, which differs from
 * the order the fields are declared. So the Parcel constructor and writeToParcel fix the layout,
 * not the field list.
 */
package com.hihonor.adsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

// 浮层物料
public class FloatLayerMaterial implements Parcelable {
    //视频宽度
    private int videoWidth;
    //视频高度
    private int videoHeight;
    //视频链接地址
    private String videoUrl;
    //视频时长
    private int videoDuration;

    public FloatLayerMaterial() {
    }

    /**
     * Must mirror writeToParcel step for step. If width were read before the URL, the values would
     * land in the wrong fields.
     */
    protected FloatLayerMaterial(Parcel in) {
        videoUrl = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        videoDuration = in.readInt();
    }

    /**
     * Static CREATOR that Parcel uses to rebuild instances of this class.
     */
    public static final Creator<FloatLayerMaterial> CREATOR = new Creator<FloatLayerMaterial>() {
        @Override
        public FloatLayerMaterial createFromParcel(Parcel in) {
            return new FloatLayerMaterial(in);
        }

        @Override
        public FloatLayerMaterial[] newArray(int size) {
            return new FloatLayerMaterial[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(videoDuration);
    }
}
