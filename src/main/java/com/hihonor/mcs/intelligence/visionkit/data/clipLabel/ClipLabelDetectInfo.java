/*
 * Carries an image hash and its ImageFeatureVector between processes, either as a Parcel or
 * wrapped in a Bundle. convertToBundle stores the whole object under one key.
 * convertToVisionResult reads such a Bundle back, copies its fields into this instance and returns
 * this instance with a result code.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.vision.data.ImageFeatureVector;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import log.AppLog;

public class ClipLabelDetectInfo implements Parcelable {
    public static final Creator<ClipLabelDetectInfo> CREATOR = new Creator<ClipLabelDetectInfo>() {
        @Override
        public ClipLabelDetectInfo createFromParcel(Parcel in) {
            return new ClipLabelDetectInfo(in);
        }

        @Override
        public ClipLabelDetectInfo[] newArray(int size) {
            return new ClipLabelDetectInfo[size];
        }
    };
    private static final String TAG = "ClipLabelDetectInfo";

    private String hash;
    private ImageFeatureVector vector;

    protected ClipLabelDetectInfo(Parcel parcel) {
        hash = parcel.readString();
        // The vector's own class loader is passed so its Parcelable class can be found while
        // reading.
        ClassLoader classLoader = ImageFeatureVector.class.getClassLoader();
        vector = parcel.readParcelable(classLoader);
    }

    public ClipLabelDetectInfo() {
    }

    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key_clip_detect_info", this);
        return bundle;
    }

    public VisionResult<ClipLabelDetectInfo> convertToVisionResult(Bundle bundle) {
        int resultCode;
        if (bundle == null) {
            AppLog.error(TAG, "bundle is null");
            // A null bundle gives code 101 and leaves this object's fields unchanged.
            resultCode = 101;
            return new VisionResult<>(resultCode, this);
        }

        // Must be set before getParcelable so the nested ImageFeatureVector can be unparceled.
        bundle.setClassLoader(ImageFeatureVector.class.getClassLoader());
        // An absent key reads as 0. The bundle's code survives only when the payload is missing or
        // of another type, and a valid payload forces 0.
        resultCode = bundle.getInt("resultCode");
        Parcelable parcelable = bundle.getParcelable("bundle_key_clip_detect_info");
        if (parcelable instanceof ClipLabelDetectInfo) {
            ClipLabelDetectInfo detectInfo = (ClipLabelDetectInfo) parcelable;
            hash = detectInfo.hash;
            vector = detectInfo.vector;
            resultCode = 0;
        } else {
            AppLog.error(TAG, "parcelable is not a instance of ClipLabelDetectInfo");
        }
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // The order must match the Parcel constructor: hash first, then vector.
        parcel.writeString(hash);
        parcel.writeParcelable(vector, n);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHash() {
        return hash;
    }

    public ImageFeatureVector getVector() {
        return vector;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setVector(ImageFeatureVector vector) {
        this.vector = vector;
    }

    public ClipLabelDetectInfo(String hash, ImageFeatureVector vector) {
        this.hash = hash;
        this.vector = vector;
    }
}
