/*
 * Carries an image quality score and rank, defaulting to -1 each, across processes as a Parcel or
 * as a Bundle. convertToBundle writes both under flat keys. convertToVisionResult refills this
 * instance from a reply Bundle, but only when the reply's result code is 0. In that case it
 * prefers a parcelled ImageQualityInfo and otherwise falls back to the flat keys.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imagequality;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * 图像质量
 */
public class ImageQualityInfo implements Parcelable {
    /**
     * 图像质量的API
     */
    public static final int FUNC_GET_CLARITY = 0;

    /**
     * Keys shared by convertToBundle and the fallback branch of convertToVisionResult.
     */
    private static final String BUNDLE_KEY_IMAGE_QUALITY_SCORE = "image_quality_key_score";

    private static final String BUNDLE_KEY_IMAGE_QUALITY_RANK = "image_quality_key_rank";

    private static final String TAG = "ImageQualityInfo";

    /**
     * 图像质量的得分
     */
    private float mScore = -1;

    /**
     * 图像质量的等级
     */
    private int mRank = -1;

    /**
     * Creator
     */
    public static final Parcelable.Creator<ImageQualityInfo> CREATOR = new Parcelable.Creator<ImageQualityInfo>() {
        @Override
        public ImageQualityInfo createFromParcel(Parcel in) {
            return new ImageQualityInfo(in);
        }

        @Override
        public ImageQualityInfo[] newArray(int size) {
            return new ImageQualityInfo[size];
        }
    };

    public ImageQualityInfo() {

    }

    /**
     * Argument order is score then rank, the reverse of the assignment order inside.
     */
    public ImageQualityInfo(float score, int rank) {
        this.mRank = rank;
        this.mScore = score;
    }

    /**
     * 转换为Bundle
     *
     * @return Bundle
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat(BUNDLE_KEY_IMAGE_QUALITY_SCORE, this.mScore);
        bundle.putInt(BUNDLE_KEY_IMAGE_QUALITY_RANK, this.mRank);
        return bundle;
    }

    /**
     * 转换为VisionResult
     *
     * @param bundle 图像质量数据的bundle
     * @return VisionResult
     */
    public VisionResult<ImageQualityInfo> convertToVisionResult(Bundle bundle) {
        int resultCode = 101;
        if (bundle != null) {
            bundle.setClassLoader(ImageQualityInfo.class.getClassLoader());
            // Passing 101 as the default means a bundle without "resultCode" counts as a failure
            // rather than as success 0.
            resultCode = bundle.getInt("resultCode", 101);
            // On any nonzero code the fields are left as they are, so a default-constructed
            // instance comes back with score and rank still -1.
            if (resultCode != 0) {
                return new VisionResult<>(resultCode, this);
            }
            Object object = bundle.getParcelable("image_quality_bundle_result");

            // A parcelled ImageQualityInfo is preferred over the flat keys when both are present.
            if (object instanceof ImageQualityInfo) {
                ImageQualityInfo imageQualityInfo = (ImageQualityInfo) object;
                this.mScore = imageQualityInfo.getScore();
                this.mRank = imageQualityInfo.getRank();
            } else {
                // Missing flat keys give 0.0f and 0, not the -1 defaults.
                this.mScore = bundle.getFloat(BUNDLE_KEY_IMAGE_QUALITY_SCORE);
                this.mRank = bundle.getInt(BUNDLE_KEY_IMAGE_QUALITY_RANK);
            }
        }
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRank() {
        return mRank;
    }

    public float getScore() {
        return mScore;
    }

    /**
     * 设置图像质量等级
     *
     * @param rank 等级
     */
    public void setRank(int rank) {
        this.mRank = rank;
    }

    /**
     * 设置图像质量得分
     *
     * @param score 得分
     */
    public void setScore(float score) {
        this.mScore = score;
    }

    @Override
    public String toString() {
        return "ImageQualityInfo{"
                + "score: " + mScore
                + ", rank: " + mRank + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Float then int; the Parcel constructor must read in the same order.
        dest.writeFloat(mScore);
        dest.writeInt(mRank);
    }

    /**
     * 构造函数
     *
     * @param in parcel
     */
    protected ImageQualityInfo(Parcel in) {
        mScore = in.readFloat();
        mRank = in.readInt();
    }
}
